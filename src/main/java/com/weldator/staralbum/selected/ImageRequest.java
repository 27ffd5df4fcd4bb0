/*
 * Load callback for one thumbnail index. When the bitmap arrives it posts a DeliverTask to the
 * owner's handler, so the listener runs on that handler's thread.
 */
package com.weldator.staralbum.selected;

import android.graphics.Bitmap;

import com.weldator.staralbum.selected.CopyOfAnd.LoadCallback;

class ImageRequest implements LoadCallback {
	final ThumbnailLoader owner;
	final int index;
	final BitmapListener listener;

	ImageRequest(ThumbnailLoader owner, int index, BitmapListener listener) {
		this.owner = owner;
		this.index = index;
		this.listener = listener;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		owner.handler.post(new DeliverTask(this, bitmap));
	}
}
