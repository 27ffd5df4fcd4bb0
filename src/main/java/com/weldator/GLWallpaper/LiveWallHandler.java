/*
 * Handler owned by LiveWallService; its switch has only a default branch, so every message is
 * ignored.
 */
package com.weldator.GLWallpaper;

import android.os.Handler;
import android.os.Message;

class LiveWallHandler extends Handler {

	final LiveWallService service;

	LiveWallHandler(LiveWallService svc) {
		service = svc;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		default:
			break;
		}
	}

}
