package com.weldator.staralbum.selected.CopyOfAnd.gallery;

import android.graphics.Bitmap;

/**
 * One image of an album source.
 */
public interface Item {
    /** The image file's absolute path. */
    String getName();

    /** The folder the image is grouped under. */
    String getTag();

    /** When the image was taken, in milliseconds. */
    long getDate();

    /** A small square thumbnail, or null. */
    Bitmap createThumbnail();
}
