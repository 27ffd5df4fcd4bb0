/*
 * Stand-in for Umeng's feedback SDK, which can't be had here: it has no feedback
 * screen and only logs that one was asked for.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "feedback asked for by " + context.getClass().getSimpleName());
	}
}
