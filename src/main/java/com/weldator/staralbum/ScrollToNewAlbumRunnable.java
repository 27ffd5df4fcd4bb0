/*
 * Opens the swipe menu of the saved-album row when it is the only saved album: index 3 after a
 * video entry, otherwise index 2.
 */
package com.weldator.staralbum;

class ScrollToNewAlbumRunnable implements Runnable {
	final AlbumListActivity activity;

	ScrollToNewAlbumRunnable(AlbumListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.hasVideoAlbum) {
			if (activity.albums.size() == 4) {
				activity.swipeListView.openAnimate(3);
			}
		} else if (activity.albums.size() == 3) {
			activity.swipeListView.openAnimate(2);
		}
	}
}
