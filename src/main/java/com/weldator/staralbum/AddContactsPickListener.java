package com.weldator.staralbum;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;

class AddContactsPickListener implements AdapterView.OnItemClickListener {
	final AddContactsActivity activity;

	AddContactsPickListener(AddContactsActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (arg2 == 0) {
			Intent intent = new Intent("android.intent.action.PICK");
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		}
	}
}
