/*
 * Loads the recommendation list off the UI thread. It then posts the data-loaded message even when
 * loading fails, so the handler always attaches whatever adapter the activity holds.
 */
package com.weldator.recommend;

import android.os.Message;

public class LoadDataThread extends Thread {
	final RecommendActivity activity;

	public LoadDataThread(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		Message msg = new Message();
		msg.what = RecommendActivity.MSG_DATA_LOADED;
		try {
			activity.loadRecommendData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendMessage(msg);
	}
}
