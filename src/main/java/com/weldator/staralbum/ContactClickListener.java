/*
 * Removes one contact on click by calling removeContact, with the stored list index, on the
 * adapter's context; that context must be an AddContactsActivity or the cast fails.
 */
package com.weldator.staralbum;

import android.view.View;

class ContactClickListener implements View.OnClickListener {

    final ContactAdapter adapter;
    
    private int position;

    ContactClickListener(ContactAdapter contactAdapter, int position) {
        adapter = contactAdapter;
        this.position = position;
    }

    public void onClick(View v) {
        ((AddContactsActivity) adapter.context).removeContact(this.position);
    }
}
