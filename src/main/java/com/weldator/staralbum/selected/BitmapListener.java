/*
 * Callback for a delivered bitmap and for offset changes, with a loaded flag and size.
 */
package com.weldator.staralbum.selected;

import android.graphics.Bitmap;

public abstract class BitmapListener {
	public abstract void onBitmapReady(Bitmap bitmap);

	public abstract void onOffsetChanged(float xOffset, float yOffset);

	public boolean loaded = false;
	public int width;
	public int height;
}
