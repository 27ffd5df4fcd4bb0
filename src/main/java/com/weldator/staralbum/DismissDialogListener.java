/*
 * Closes the video details activity's dialog when tapped; nothing else changes.
 */
package com.weldator.staralbum;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final VideoDetailsActivity activity;

	DismissDialogListener(VideoDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}
}
