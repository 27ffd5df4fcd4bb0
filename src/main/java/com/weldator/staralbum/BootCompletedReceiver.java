/*
 * For every broadcast delivered here, calls UninstallDetector.init with the receiving context,
 * without checking the intent's action.
 */
package com.weldator.staralbum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		UninstallDetector.init(context);
	}
}
