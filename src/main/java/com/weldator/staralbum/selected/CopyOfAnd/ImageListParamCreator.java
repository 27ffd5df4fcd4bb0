/*
 * A Parcelable creator that rebuilds ImageManager.ImageListParam through its Parcel constructor
 * and allocates typed arrays of it.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.os.Parcel;
import android.os.Parcelable;

/**
* For ImageListParam to be recreated from the Parcel.
*/
final class ImageListParamCreator implements Parcelable.Creator {
    @Override
    public ImageManager.ImageListParam createFromParcel(Parcel in) {
        return new ImageManager.ImageListParam(in);
    }

    @Override
    public ImageManager.ImageListParam[] newArray(int size) {
        return new ImageManager.ImageListParam[size];
    }
}
