/*
 * Rebuilds BinderObject instances for the Parcelable machinery: the untyped interface methods
 * delegate to typed helpers that call the Parcel constructor or allocate an empty array of the
 * given size.
 */
package com.weldator.mac;

import android.os.Parcel;
import android.os.Parcelable;

final class BinderObjectCreator implements Parcelable.Creator{
	@Override
	public Object createFromParcel(Parcel in) {
		 return createObject(in);
	}

	@Override
	public Object[] newArray(int size) {
		return createArray(size);
	}
	
	

	public BinderObject createObject(Parcel in) {
        return new BinderObject(in);
    }
    
    public BinderObject[] createArray(int size) {
        return new BinderObject[size];
    }

}
