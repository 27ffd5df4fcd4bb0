/*
 * A long press starts renaming only for saved albums: rows 0 and 1 are fixed entries, and row 2 is
 * skipped when it is the video album. Returning true consumes the press.
 */
package com.weldator.staralbum;

import android.view.View;
import android.widget.AdapterView;

import com.weldator.staralbum.media.Analytics;

class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {
	final AlbumListActivity activity;

	AlbumLongClickListener(AlbumListActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		boolean flag = false;
		if (position >= 2 && !(position == 2 && activity.hasVideoAlbum)) {
			Analytics.trackEvent(activity, "cp_click_rename_album");
			activity.showRenameDialog(position);
			flag = true;
		}
		return flag;
	}
}
