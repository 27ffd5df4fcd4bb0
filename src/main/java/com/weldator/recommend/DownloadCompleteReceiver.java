/*
 * Reacts to the system download-complete broadcast while RecommendActivity keeps it registered,
 * from onCreate to onDestroy. It looks up the finished download by id, takes the first row,
 * derives a package name from the download title for an analytics event, and hands the title to
 * AppUtils.installApk. Any failure along the way is caught and printed, and the broadcast is
 * otherwise ignored.
 */
package com.weldator.recommend;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DownloadCompleteReceiver extends BroadcastReceiver {
	final RecommendActivity activity;

	public DownloadCompleteReceiver(RecommendActivity activity) {
		this.activity = activity;
	}

	private DownloadManager downloadManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				Toast.makeText(context, "下载完成", Toast.LENGTH_LONG).show();
				long downloadId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Cursor cur = downloadManager.query(query);
				int filepath_column = 0;
				// The id filter selects one download, so only the first row is read.
				if (cur.moveToFirst()) {
					filepath_column = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						filepath_column = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					}
					String title = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_TITLE));

					// Strips the last extension: a title "Foo.apk" yields "Foo". A title without a
					// dot makes lastIndexOf return -1, so substring throws and the outer catch
					// skips the install.
					String packagename = title.substring(0, title.lastIndexOf("."));
					Map<String, String> map = new HashMap<String, String>();
					map.put("recommend_package_download_finish", packagename);
					MobclickAgent.onEvent(activity.context, "RecommendDownloadfinish", map);
					cur.getString(filepath_column);
					// The title, not a path, is passed; it is the name + ".apk" form that
					// RecommendAdapter.startDownload uses as both the title and the file name.
					AppUtils.installApk(context, title);// 解析下载的apk文件
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
