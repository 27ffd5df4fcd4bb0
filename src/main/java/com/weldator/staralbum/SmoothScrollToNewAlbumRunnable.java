/*
 * Closes the swipe menu opened a second earlier on the sole saved-album row, using the same index
 * and list-size checks as the opening runnable.
 */
package com.weldator.staralbum;

class SmoothScrollToNewAlbumRunnable implements Runnable {
	final AlbumListActivity activity;

	SmoothScrollToNewAlbumRunnable(AlbumListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.hasVideoAlbum) {
			if (activity.albums.size() == 4) {
				activity.swipeListView.closeAnimate(3);
			}
		} else if (activity.albums.size() == 3) {
			activity.swipeListView.closeAnimate(2);
		}
	}
}
