/*
 * Runnable posted to a handler; it passes a loaded bitmap with its index and listener to
 * ThumbnailLoader.deliverBitmap.
 */
package com.weldator.staralbum.selected;

import android.graphics.Bitmap;

class DeliverTask implements Runnable {
	final ImageRequest request;
	final Bitmap bitmap;

	DeliverTask(ImageRequest request, Bitmap bitmap) {
		this.request = request;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		request.owner.deliverBitmap(request.index, bitmap, request.listener);
	}
}
