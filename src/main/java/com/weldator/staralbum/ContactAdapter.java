/*
 * Lists contacts below an extra leading row that invites adding a contact. A row at position n
 * above zero shows contact n minus one with its photo and name, and its remove button gets a
 * ContactClickListener that holds that list index. Each getView call inflates a new row and
 * ignores the passed view. getItem returns null and getItemId returns 0 for every position.
 */
package com.weldator.staralbum;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.staralbum.Data.ContactInfo;

import java.util.List;

class ContactAdapter extends BaseAdapter {
    
    private List<ContactInfo> contacts;
    
    Context context;
    
    ContactAdapter(Context context,  List<ContactInfo> contacts) {
        this.context = context;
        this.contacts = contacts;
    }
    
    // The first row is the "add contact" entry.
    public int getCount() {
        // With an empty contact list the count is 1, so only the add row appears.
        return contacts.size() + 1;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View contentView, ViewGroup parent) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.item_contacts, null);
        ImageView photoView = (ImageView) contentView.findViewById(R.id.icon);
        TextView nameView = (TextView) contentView.findViewById(R.id.name);
        ImageButton removeButton = (ImageButton) contentView.findViewById(
                R.id.addbtn);
        if (position == 0) {
            photoView.setImageResource(R.drawable.head_add);
            nameView.setText("单击添加联系人");
            removeButton.setVisibility(View.GONE);
            contentView.setBackgroundResource(R.drawable.tip_add_background);
        } else {
            // Row positions are shifted by the leading row, so position 3 shows contacts index 2.
            final ContactInfo contact = contacts.get(position - 1);
            // Without a photo URI the layout's default image stays in place.
            if (!TextUtils.isEmpty(contact.photoUri)) {
                photoView.setImageURI(Uri.parse(contact.photoUri));
            }
            nameView.setText(contact.name);
            // The listener gets the list index, not the row position, which is what removeContact
            // is passed.
            removeButton.setOnClickListener(new ContactClickListener(this,
                    position - 1));
        }
        return contentView;
    }
}
