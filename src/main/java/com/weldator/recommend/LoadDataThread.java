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
		msg.what = 123; // data loaded
		try {
			activity.loadRecommendData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendMessage(msg);
	}
}
