/*
 * Reacts to taps and dismissals in the album swipe list. A tap on row 2 opens the video grid when
 * a video album exists; any other row opens as an album through the activity. After rows are
 * dismissed, the adapter is told to redraw.
 */
package com.weldator.staralbum;

import android.content.Intent;

import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.swipelistview.BaseSwipeListViewListener;

class AlbumSwipeListener extends BaseSwipeListViewListener {
	final AlbumListActivity activity;

	AlbumSwipeListener(AlbumListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClicked(int openPosition) {
		super.onItemClicked(openPosition);
		// Uses hasVideoAlbum rather than the row's path; both come from the same loadAlbums pass.
		if (openPosition == 2 && activity.hasVideoAlbum) {
			Analytics.trackEvent(activity, "cp_click_video_list");
			Intent intent = new Intent(activity,VideoGridActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} else {
			AlbumInfo albumInfo = activity.albums.get(openPosition);
			Analytics.trackEvent(activity, "cp_click_sel_album");
			activity.openAlbum(albumInfo);
		}
	}

	@Override
	public void onItemsDismissed(int[] reverseSortedPositions) {
		activity.albumAdapter.notifyDataSetChanged();
	}
}
