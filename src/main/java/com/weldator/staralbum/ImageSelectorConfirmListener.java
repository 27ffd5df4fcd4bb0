/*
 * Validates the album name typed in the naming dialog. If the name is accepted, saves a new album
 * from the selected images, closes the dialog and returns RESULT_OK with a created flag to the
 * caller before finishing.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.weldator.staralbum.Data.Album;

class ImageSelectorConfirmListener implements View.OnClickListener{
	final ImageSelector activity;
	ImageSelectorConfirmListener(ImageSelector imageSelector) {
		activity=imageSelector;
	}

	@Override
	public void onClick(View v) {
		String name = activity.albumNameInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			activity.showToast(R.string.message_name_empty);
		} else {
			// Names longer than 32 characters are cut, so a 40-character name keeps its first 32,
			// and the duplicate check uses the cut name.
			String albumName=name.length()>32?name.substring(0, 32):name;
			if (Album.containsName(activity, albumName)) {
				activity.showToast(R.string.message_name_exist);
			} else {
				
				Album album = new Album(activity, albumName, activity.selectedImages);
				if (album.save()) {
					activity.showToast(R.string.message_album_saved);
				} else {
					activity.showToast(R.string.message_album_not_save);
				}
				activity.nameDialog.dismiss();
				Intent intent = new Intent(activity, AlbumListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("created", true);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
	}
}
