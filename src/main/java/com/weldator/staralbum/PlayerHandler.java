/*
 * Hides the player's controls when message 1 arrives. Other message codes, and a message arriving
 * while the activity's container is null, change nothing.
 */
package com.weldator.staralbum;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** Message 1 hides the player's controls. */
class PlayerHandler extends Handler {
	final VideoPlayerActivity activity;

	PlayerHandler(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1 && activity.container != null) {
			activity.container.setVisibility(View.GONE);
		}
	}
}
