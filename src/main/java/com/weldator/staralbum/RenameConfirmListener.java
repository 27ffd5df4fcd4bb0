/*
 * Validates and applies the name typed for the album at renamePosition. An empty name, or one
 * already used by a saved album, shows a toast and keeps the dialog open. Otherwise an Album built
 * from the row's path is renamed and saved, and the in-memory row changes only if the save
 * succeeded.
 */
package com.weldator.staralbum;

import android.text.TextUtils;
import android.view.View;

import com.weldator.staralbum.Data.Album;

class RenameConfirmListener implements View.OnClickListener {
	final AlbumListActivity activity;

	RenameConfirmListener(AlbumListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String name = activity.renameEditText.getText().toString();
		if (TextUtils.isEmpty(name)) {
			activity.showToast(R.string.album_name_empty);
		} else if (activity.albums.get(activity.renamePosition).name.equals(name)) {
			activity.renameDialog.dismiss();
		} else if (Album.containsName(activity,name)) {
			activity.showToast(R.string.album_name_exist);
		} else {
			boolean result = false;
			Album album = new Album(activity,activity.albums.get(activity.renamePosition).path);
			album.setName(name);
			result = album.save();

			if (result) {
				activity.albums.get(activity.renamePosition).name = name;
				activity.showToast(R.string.album_edit_success);
			} else {
				activity.showToast(R.string.album_edit_fail);
			}
			activity.renameDialog.dismiss();
			activity.albumAdapter.notifyDataSetChanged();
		}
	}
}
