/*
 * Confirms deleting a video: closes the dialog, deletes the file at videoPath, removes that path
 * from the media store, and finishes the details activity.
 */
package com.weldator.staralbum;

import android.view.View;

import java.io.File;

class DeleteVideoListener implements View.OnClickListener {
	final VideoDetailsActivity activity;

	DeleteVideoListener(VideoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		new File(activity.videoPath).delete();
		activity.deleteFromMediaStore(activity.videoPath);
		activity.finish();
	}
}
