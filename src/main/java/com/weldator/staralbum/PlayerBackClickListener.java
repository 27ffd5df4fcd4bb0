/*
 * Back button of the player: goes back to the record dialog when the player was opened from it,
 * and otherwise finishes the activity.
 */
package com.weldator.staralbum;

import android.view.View;

class PlayerBackClickListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	PlayerBackClickListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.fromRecordDialog) {
			activity.returnToRecordDialog();
		} else {
			activity.finish();
		}
	}
}
