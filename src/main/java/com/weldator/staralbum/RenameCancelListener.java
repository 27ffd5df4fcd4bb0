/*
 * Closes the rename dialog without changing the album name or the list.
 */
package com.weldator.staralbum;

import android.view.View;

class RenameCancelListener implements View.OnClickListener {
	final AlbumListActivity activity;

	RenameCancelListener(AlbumListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.renameDialog.dismiss();
	}
}
