/*
 * Serves thumbnails by item index through a worker whose bitmaps array acts as the cache. A cached
 * bitmap goes to the listener at once on the calling thread. Otherwise an ImageRequest is queued,
 * and its result later reaches the listener through a DeliverTask posted to handler.
 */
package com.weldator.staralbum.selected;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;
import com.weldator.staralbum.selected.CopyOfAnd.ThumbnailWorker;

public class ThumbnailLoader {

	final Handler handler;
	int itemCount;

	private final ThumbnailWorker loader;

	public ThumbnailLoader(AlbumSource source, Context context, Handler handler) {
		this.handler = handler;
		itemCount = source.getCount();
		loader = new ThumbnailWorker(context.getContentResolver(), this.handler, source);
	}

	/**
	 * A null listener drops the bitmap.
	 */
	void deliverBitmap(int index, Bitmap bitmap, BitmapListener listener) {
		if (listener != null)
			listener.onBitmapReady(bitmap);
	}

	/**
	 * Always returns null.
	 */
	public Object loadThumbnail(int index, int mode, BitmapListener listener) {
		if (loader.bitmaps[index] == null) {
			ImageRequest request = new ImageRequest(this, index, listener);
			loader.enqueue(request, index);
		} else if (listener != null) {
			listener.onBitmapReady(loader.bitmaps[index]);
		}
		return null;
	}

	public void cancelLoad(int index) {
		loader.cancelRequest(index);
	}

	public void cancelAll() {
		loader.clear();
	}

	public void clearCache() {
		loader.stop();
	}
}
