/*
 * Handles taps in the add-contacts list. Only the first row acts: it launches the system contact
 * picker, and the result comes back to the activity under request code 1.
 */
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

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on any other row do nothing.
		if (position == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 1);
		}
	}
}
