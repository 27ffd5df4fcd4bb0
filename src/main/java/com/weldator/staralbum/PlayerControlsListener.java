package com.weldator.staralbum;

import android.view.View;

import com.weldator.staralbum.media.VisibilityListener;

/** The controls show with the system bars, and hide themselves a while later. */
class PlayerControlsListener implements VisibilityListener {
	final VideoPlayerActivity activity;

	PlayerControlsListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (activity.container == null) {
			return;
		}
		activity.container.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 3000);
		}
	}
}
