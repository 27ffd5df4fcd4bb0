/*
 * Cancel button of the video grid's dialog: it only dismisses the dialog.
 */
package com.weldator.staralbum;

import android.view.View;

class VideoGridCancelListener implements View.OnClickListener {
	final VideoGridActivity activity;

	VideoGridCancelListener(VideoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
