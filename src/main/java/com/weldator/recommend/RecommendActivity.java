/*
 * Screen that lists recommended apps fetched as JSON from a server. onCreate builds the request
 * URL, creates the handler, starts LoadDataThread and registers the download-complete receiver.
 * That thread calls loadRecommendData, which fetches with httpGet, parses with parseRecommendList
 * and builds a RecommendAdapter; ActivityHandler then attaches the adapter on the UI thread. The
 * handler must exist before the thread starts, because httpGet and loadRecommendData post to it.
 * Fields the helper classes read are package-visible.
 */
package com.weldator.recommend;

import com.weldator.staralbum.R;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends Activity {

	private String url;
	private Button closeButton;
	ListView listView;
	ProgressDialog progressDialog;
	private File downloadDir;
	Handler handler = null;
	RecommendAdapter adapter = null;
	Context context = null;
	private DownloadCompleteReceiver receiver;
	/**
	 * Message codes that ActivityHandler switches on; each must be distinct.
	 */
	static final int MSG_DISMISS_DIALOG = 1;

	static final int MSG_DATA_LOADED = 123;
	static final int MSG_SHOW_DIALOG = 3;
	static final int MSG_LOAD_FAILED = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);

		listView = (ListView) findViewById(R.id.lvAll);
		final Drawable divider = getResources().getDrawable(
				R.drawable.common_list_divider);
		listView.setDivider(divider); // 设置列表分隔线
		listView.setDividerHeight(2);
		context = this;
		closeButton = (Button) findViewById(R.id.finish_btn);
		closeButton.setOnClickListener(new FinishClickListener(this));
		// Must run before the load thread starts, because that thread reads url. If buildUrl
		// throws, url stays null, new URL fails in httpGet, and loadRecommendData takes its
		// failure path.
		buildUrl();
		downloadDir = new File(Environment.getExternalStorageDirectory(),
				"Onedownload");
		// Created on the UI thread so that the messages the load thread posts run there.
		handler = new ActivityHandler(this);
		(new LoadDataThread(this)).start();
		receiver = new DownloadCompleteReceiver(this);

		context.registerReceiver(receiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	/**
	 * url拼装
	 */
	private void buildUrl() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int w = dm.widthPixels;
			int h = dm.heightPixels;

			// Builds the query tail. A 1080x1920 screen, for example, gives
			// "&pkgname=<package>&w=1080&h=1920&sysv=<release>&av=<version>". The base already
			// ends in "?type=json", so every pair starts with &.
			StringBuilder sb = new StringBuilder();
			sb.append("&pkgname=").append(
					getApplicationContext().getPackageName());
			sb.append("&w=").append(w);
			sb.append("&h=").append(h);
			sb.append("&sysv=").append(Build.VERSION.RELEASE);
			sb.append("&av=").append(AppUtils.getAppVersion(this));
			// The server base comes from the stored preference when one is set, otherwise from the
			// string resource.
			url = getSharedPreferences("SlideShow_Data", 0).getString("recommend_server",
					getString(R.string.recommend_server)) + "/newapplist/?type=json";
			url += sb.toString();
			Log.i("app_recommend", url);
		} catch (Exception e) {
		}
	}


	/**
	 * Runs on the load thread, so the dialog is shown by posting a message rather than directly.
	 * The whole body is read into memory in 1 KB chunks and decoded with the platform default
	 * charset. The dialog is dismissed here only on a 200 response; any other status returns null.
	 */
	public String httpGet(String url) throws IOException {

		handler.sendEmptyMessageDelayed(MSG_SHOW_DIALOG, 100);// 加载
		String result = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int length = 0;
		URL requestUrl = new URL(url);
		HttpURLConnection connection = (HttpURLConnection) requestUrl
				.openConnection();
		if (connection.getResponseCode() == 200) {
			InputStream inputStream = connection.getInputStream();
			while ((length = inputStream.read(data)) != -1) {
				outputStream.write(data, 0, length);
			}
			inputStream.close();
			result = new String(outputStream.toByteArray());
			handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 100);

		} else {
			Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
			result = null;
		}
		return result;
	}

	/**
	 * Expects a top-level JSON array of objects, each of which becomes a map of six fields. A
	 * missing key gives null through getJsonString instead of failing the whole list, but a
	 * non-object element makes getJSONObject throw.
	 */
	private ArrayList<HashMap<String, Object>> parseRecommendList(
			String jsonString) throws JSONException {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		JSONArray jsonArray = new JSONArray(jsonString);

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject item = jsonArray.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", getJsonString(item, "id"));
			map.put("img_url", getJsonString(item, "img_url"));
			map.put("name", getJsonString(item, "name"));
			map.put("bin_name", getJsonString(item, "bin_name"));
			map.put("intro", getJsonString(item, "intro"));
			map.put("package_name", getJsonString(item, "package_name"));
			list.add(map);
		}
		return list;
	}

	/**
	 * Returns null for a null object or key, or when the key is missing because getString throws.
	 * A non-string value comes back in its string form.
	 */
	private String getJsonString(JSONObject j, String key) {
		String ret = null;

		if (j == null || key == null) {
			return ret;
		}

		try {
			ret = j.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * On any fetch or parse failure it posts a dismiss and a failure message and returns, leaving
	 * adapter as it was. Otherwise it copies each parsed map into a fresh list and builds a new
	 * adapter.
	 */
	final void loadRecommendData() {
		List<HashMap<String, Object>> result = null;
		try {
			result = parseRecommendList(httpGet(url));
		} catch (Exception ex) {
			handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 100);
			// the toast shows on the main thread, and this thread ends with no list
			handler.sendEmptyMessage(MSG_LOAD_FAILED);
			ex.printStackTrace();
			return;
		}

		List<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
		for (HashMap<String, Object> i : result) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("bin_name", i.get("bin_name"));
			m.put("name", i.get("name"));
			m.put("intro", i.get("intro"));
			m.put("id", i.get("id"));
			m.put("package_name", i.get("package_name"));
			m.put("img_url", i.get("img_url"));
			listData.add(m);
		}

		// keys and view ids pair up by index in getView, which loops over keys.length, so both
		// arrays must keep the same length and order.
		adapter = new RecommendAdapter(
				this,
				listData,
				R.layout.recommend_item,
				new String[] { "img_url", "name", "intro", "bin_name",
						"package_name" },
				new int[] { R.id.icon, R.id.title, R.id.intro,
						R.id.bin_name_str, R.id.package_name_str }, downloadDir,
				handler);
		adapter.setContext(context);
		listView.setOnItemClickListener(new EmptyItemClickListener(this));

	}

	/**
	 * Invalidating makes the list redraw every row, so getView re-reads the install and download
	 * state after the user returns from installing or downloading.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Unregisters the receiver registered in onCreate, which ties the receiver's lifetime to the
	 * activity's.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}
	
	/**
	 * The dialog is shown before its content view is set, because ProgressDialog installs its own
	 * layout the first time it is shown, and a view set earlier would be replaced.
	 */
	public ProgressDialog createProgressDialog(){
		View loadView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.show();
		progressDialog.setContentView(loadView);
		return progressDialog;
	}

}
