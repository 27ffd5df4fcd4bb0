/*
 * Builds a list of phone contacts to share the album named in the intent with, shown through
 * ContactAdapter over the contacts list. Each pick returns to onActivityResult under request code
 * 1. There the contact's name, photo thumbnail, phone number and email are read and added unless
 * an equal entry is already listed. Row taps go to AddContactsPickListener, and removeContact
 * drops entries by index. The submit button stays disabled until the first pick, then opens a
 * confirmation dialog whose submit and cancel listeners receive this activity.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.staralbum.Data.ContactInfo;

import java.util.ArrayList;

public class AddContactsActivity extends ListActivity implements OnClickListener  {
	private ArrayList<ContactInfo> contacts;
	private ListView contactListView;
	private ContactAdapter contactAdapter;
	private ImageButton shareButton;
	private String albumId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		String albumName = getIntent().getStringExtra("name");
		albumId = getIntent().getStringExtra("id");
		TextView tv = (TextView) findViewById(R.id.add_contact_title);
		// Title wraps the album name from the "name" extra in fixed text; a missing extra shows as
		// "null".
		tv.setText("\u5206\u4eab \u3010" + albumName + "\u3011");
		
		findViewById(R.id.add_contact_back).setOnClickListener(this);
		shareButton = (ImageButton) findViewById(R.id.add_contact_submit);
		shareButton.setOnClickListener(this);
		// Enabled at the first successful pick in onActivityResult.
		shareButton.setEnabled(false);
		
		contacts = new ArrayList<ContactInfo>();
		contactListView = getListView();
		contactAdapter = new ContactAdapter(this, contacts);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnItemClickListener(new AddContactsPickListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				
				if (uri != null) {
					// managedQuery ties the cursor to the activity's lifecycle, so it is not
					// closed here, unlike the phone and email cursors below.
					Cursor cursor = managedQuery(uri, null, null, null, null);
					if (cursor.moveToNext()) {
						ContactInfo tmpContact = new ContactInfo();
						tmpContact.name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						tmpContact.photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
						String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
						String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						// HAS_PHONE_NUMBER is read as text, and only "1" triggers the phone query.
						if(hasPhone.equalsIgnoreCase("1")){
						    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, 
						      ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = "+id, null, null);
						    // Each row overwrites phoneNumber, so a contact with several numbers
						    // keeps the last one returned; the email loop below does the same.
						    while (phones.moveToNext()){
						    	tmpContact.phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						    }
						    phones.close();
						}
						Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,null,
						  ContactsContract.CommonDataKinds.Email.CONTACT_ID+ " = " + id, null, null);
						while (emails.moveToNext()){
						      String emailAddress = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						      tmpContact.email = emailAddress;
						}
						emails.close();
						
						// Enabled even when the pick turns out to be a duplicate, since the list
						// already holds that contact.
						shareButton.setEnabled(true);
						// isSame decides equality, so picking the same contact twice leaves one
						// entry; the adapter is refreshed either way.
						if (!containsContact(tmpContact)) {
							contacts.add(tmpContact);
						}
						contactAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Linear scan using isSame; an empty list returns false at once.
	 */
	private boolean containsContact(ContactInfo tmpContact) {
		if (contacts.size() > 0) {
			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).isSame(tmpContact)) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	public void removeContact(int index) {
		// Indexes at or past the end of the list are ignored rather than thrown on.
		if (contacts != null && contacts.size() > index) {
			contacts.remove(index);
			contactAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_contact_back:
			finish();
			break;
		case R.id.add_contact_submit:
			// Submit does nothing while the list is empty.
			if (contacts != null && contacts.size() > 0) {
				showShareDialog();
			}
			break;
		}
	}
	
	Dialog shareDialog = null;
	private void showShareDialog() {
		this.shareDialog = new Dialog(this, R.style.myDialog);
		View contentView = View.inflate(this, R.layout.cancel_confirm_dialog, null);
		TextView tv = (TextView) contentView.findViewById(R.id.dialog_title);
		tv.setText("\u786e\u5b9a\u5206\u4eab\u7ed9\u8fd9\u4e9b\u8054\u7cfb\u4eba\uff1f");
		contentView.findViewById(R.id.dialog_submit).setOnClickListener(new AddContactsSubmitListener(this));
		contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new AddContactsCancelListener(this));
		this.shareDialog.setContentView(contentView);
		this.shareDialog.setCanceledOnTouchOutside(true); // touch dialog outside to dismiss
		Window dw = this.shareDialog.getWindow(); 
		dw.setGravity(Gravity.BOTTOM); 
		dw.setWindowAnimations(R.style.AnimBottom); 
		this.shareDialog.show();
	}
}
