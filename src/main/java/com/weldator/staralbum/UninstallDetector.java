package com.weldator.staralbum;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the boot-time uninstall watcher, which would need a native helper and a
 * server that can't be had here: it only logs that it was started.
 */
class UninstallDetector {
	static void init(Context context) {
		Log.d("UninstallDetector", "started for " + context.getPackageName());
	}
}
