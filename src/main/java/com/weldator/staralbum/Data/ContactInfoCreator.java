/*
 * Parcelable creator for ContactInfo: createFromParcel builds one through the ContactInfo Parcel
 * constructor, and newArray returns a typed ContactInfo array of the requested length.
 */
package com.weldator.staralbum.Data;

import android.os.Parcel;
import android.os.Parcelable;

final class ContactInfoCreator implements Parcelable.Creator {
    
    public Object createFromParcel(Parcel source) {
        return parseContact(source);
    }
    
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public ContactInfo parseContact(Parcel source) {
        return new ContactInfo(source);
    }

    public ContactInfo[] createArray(int size) {
        return new ContactInfo[size];
    }
}
