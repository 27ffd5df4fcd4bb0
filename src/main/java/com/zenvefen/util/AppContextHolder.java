package com.zenvefen.util;

import android.content.Context;

/**
 * Holds the application's context for the parts of the recorder that are not handed one.
 */
public class AppContextHolder {
	private static Context context;

	/** Finds the running application, once. */
	public static void init() {
		if (context == null) {
			try {
				context = (Context) Class.forName("android.app.ActivityThread")
						.getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static Context getContext() {
		return context;
	}
}
