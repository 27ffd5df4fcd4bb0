/*
 * Carries one contact's name, photo URI, phone number and email through a Parcel.
 */
package com.weldator.staralbum.Data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ContactInfo implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ContactInfoCreator();

    public String name;
    public String photoUri;
    public String phoneNumber;
    public String email;

    public ContactInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, so the two orders must change
     * together.
     */
    ContactInfo(Parcel source) {
        name = source.readString();
        photoUri = source.readString();
        phoneNumber = source.readString();
        email = source.readString();
    }

    /**
     * Compares name, phone number and email but not photoUri. TextUtils.equals treats two nulls as
     * equal, and a null other throws NullPointerException.
     */
    public boolean isSame(ContactInfo other) {
        return TextUtils.equals(name, other.name) && TextUtils.equals(phoneNumber, other.phoneNumber)
                && TextUtils.equals(email, other.email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(photoUri);
        dest.writeString(phoneNumber);
        dest.writeString(email);
    }
}
