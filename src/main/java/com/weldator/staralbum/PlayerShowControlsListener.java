package com.weldator.staralbum;

import android.view.View;

/** A tap on the video shows the controls, which hide themselves a while later. */
class PlayerShowControlsListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	PlayerShowControlsListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.container.setVisibility(View.VISIBLE);
		activity.handler.removeMessages(1);
		activity.handler.sendEmptyMessageDelayed(1, 3000);
	}
}
