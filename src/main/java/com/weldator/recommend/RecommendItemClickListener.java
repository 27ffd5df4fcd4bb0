/*
 * Handles a click on a row's action button using the installed flag and file state that getView
 * captured when it drew the row. An installed app is launched, and a downloaded file is installed.
 * A missing file starts a download once storage, running downloads and the network have been
 * checked. Because the state is captured, a click sees a newer state only after the row is
 * redrawn, as onResume forces.
 */
package com.weldator.recommend;

import com.weldator.staralbum.R;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

class RecommendItemClickListener implements View.OnClickListener {
	final RecommendAdapter adapter;
	final Boolean installed;
	final int position;
	final int state;
	final View itemView;
	final String downloadUrl;

	RecommendItemClickListener(RecommendAdapter adapter, Boolean installed,
			int position, int state, View item, String downloadUrl) {
		this.adapter = adapter;
		this.installed = installed;
		this.position = position;
		this.state = state;
		this.itemView = item;
		this.downloadUrl = downloadUrl;

	}

	@Override
	public void onClick(View v) {
		if (!installed) {
			String name = (String) adapter.data.get(position).get("name");
			if (name != null) {
				String appName = name + ".apk";
				if (state == RecommendAdapter.ALREADY_DOWNLOADED) {
					AppUtils.installApk(adapter.context, appName);
				} else if (state == RecommendAdapter.DOWNLOADING) {
					// 文件正在下载
				} else if (state == RecommendAdapter.NOT_INSTALLED) {
					if (adapter.isSdCardAvailable()) {
						// This second check catches a download queued since the row was drawn,
						// whose file may not exist yet and so still reads as NOT_INSTALLED.
						if (adapter.isDownloading(appName)) {
							Toast.makeText(adapter.context, "正在下载中", Toast.LENGTH_SHORT).show();
						} else {
							TextView action_txt = (TextView) itemView.findViewById(R.id.action_txt);
							try {
								if (adapter.isNetworkAvailable()) {
									adapter.startDownload(appName, downloadUrl);
									Map<String, String> map = new HashMap<String, String>();
									map.put("recommend_package_click", name);
									MobclickAgent.onEvent(adapter.context, "RecommendDownloadClick", map);
									// Only the label changes here. The captured state stays
									// NOT_INSTALLED until the row is redrawn, so the isDownloading
									// check above is what blocks a second download.
									action_txt.setText("下载中");
								} else {
									Toast.makeText(adapter.context, "网络异常，请检查网络连接",Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Toast.makeText(adapter.context, "存储空间不足", Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			String pkgName = (String) adapter.data.get(position).get("package_name");
			adapter.launchApp(adapter.context, pkgName);// 启动应用
		}
	}

}
