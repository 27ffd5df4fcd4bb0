/*
 * Receives the cached bitmap for a request, called on the loader thread.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.graphics.Bitmap;

public interface LoadCallback {
    public void onBitmapLoaded(Bitmap bmp);
}
