package com.weldator.recommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

class AppUtils {

	/** The app's version name, as the server is told it. */
	static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Opens the system installer on an APK downloaded into the Onedownload folder. */
	static void installApk(Context context, String apkFileName) {
		File apk = new File(new File(Environment.getExternalStorageDirectory(), "Onedownload"), apkFileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
