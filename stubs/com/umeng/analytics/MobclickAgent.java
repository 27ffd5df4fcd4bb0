/*
 * Stand-in for Umeng's analytics SDK, which can't be had here: it keeps the session
 * and event calls in a log instead of sending them anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.d(TAG, "event " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.d(TAG, "event " + event + " " + label);
	}

	public static void onEvent(Context context, String event, Map<String, String> values) {
		Log.d(TAG, "event " + event + " " + values);
	}
}
