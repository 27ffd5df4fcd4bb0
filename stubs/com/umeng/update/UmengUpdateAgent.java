/*
 * Stand-in for Umeng's update SDK, which can't be had here. It answers an update check
 * on the main thread, as the SDK does, by comparing the app's version with the newest
 * version named in stubs/update.properties (latest_version; the system property
 * umeng.latest_version overrides it). Its update dialog downloads nothing and reports
 * the "not now" button.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Properties;

public class UmengUpdateAgent {
	static final int STATUS_UPDATE = 0;
	static final int STATUS_NO_UPDATE = 1;
	static final int BUTTON_NOT_NOW = 6;

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void forceUpdate(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String latest = latestVersion();
				boolean newer = latest != null && compare(latest, appVersion(context)) > 0;
				if (updateListener != null) {
					updateListener.onUpdateReturned(newer ? STATUS_UPDATE : STATUS_NO_UPDATE,
							newer ? new UpdateResponse(latest) : null);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (dialogListener != null) {
			dialogListener.onClick(BUTTON_NOT_NOW);
		}
	}

	private static String latestVersion() {
		String version = System.getProperty("umeng.latest_version");
		if (version != null) {
			return version;
		}
		Properties properties = new Properties();
		try (InputStream in = UmengUpdateAgent.class.getResourceAsStream("/update.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return properties.getProperty("latest_version");
	}

	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "0";
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p - q;
			}
		}
		return 0;
	}
}
