/*
 * List adapter for the recommended-app rows. getView inflates each row, fills its views by pairing
 * keys with viewIds, starts an icon load through ImageLoadTask, and picks the button label from
 * isAppInstalled and getInstallState. bindButtonListener then gives the button a
 * RecommendItemClickListener that carries that decision. Drawing rows and the click path both use
 * the context set through setContext, so setContext must be called before the list is shown.
 */
package com.weldator.recommend;

import com.weldator.staralbum.R;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecommendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<HashMap<String, Object>> data;
	private int layoutId;
	private String[] keys;
	private int[] viewIds;
	public Handler handler;
	File downloadDir;
	public Context context = null;
	/**
	 * Overwritten by every getView call for the row being built, so these hold only the row drawn
	 * last.
	 */
	public String currentName = null;
	public String currentPackage = null;
	/**
	 * Static, so icon loads from every adapter share one pool, which creates threads as needed.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Set in bindButtonListener to the button of the row drawn most recently, not the one clicked.
	 */
	public Button clickedButton;
	private DownloadManager downloadManager;

	public RecommendAdapter(Context context,
			List<HashMap<String, Object>> data, int layoutId, String[] keys,
			int[] viewIds, File downloadDir, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
		this.downloadDir = downloadDir;
		this.handler = handler;
	}

	/**
	 * 返回所有的列表元素count
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView, so each row's views and
		// listener reflect the state read here.
		convertView = inflater.inflate(layoutId, null);
		currentPackage = (String) data.get(position).get("package_name");
		boolean installed = isAppInstalled(currentPackage);
		currentName = (String) data.get(position).get("name");
		String fileName = currentName + ".apk";
		// The file name matches the download title, name + ".apk", which is how a row finds its
		// own downloaded file and any running download.
		int state = this.getInstallState(downloadDir, fileName);
		String imgUrl = (String) data.get(position).get("img_url");
		// Each view id is classified by widget type. Button is tested before TextView because a
		// Button is also a TextView and would otherwise get text instead of a listener.
		for (int i = 0; i < keys.length; i++) {
			if (convertView.findViewById(viewIds[i]) instanceof ImageView) {
				loadImage((ImageView) convertView.findViewById(viewIds[i]),
						imgUrl);
				Log.d("CPF", "img...asyncloadImage");
			} else if (convertView.findViewById(viewIds[i]) instanceof Button) {
				Button button = (Button) convertView.findViewById(viewIds[i]);
				TextView action_txt = (TextView) convertView
						.findViewById(R.id.action_txt);
				// An installed app shows the open label whatever its file state; the NOT_INSTALLED
				// state leaves the label the layout gives.
				if (installed) {
					button.setBackgroundResource(R.drawable.ic_installed);
					action_txt.setText("打开");
				} else {
					if (state == ALREADY_DOWNLOADED) {
						action_txt.setText("安装");
					} else if (state == DOWNLOADING) {
						action_txt.setText("下载中");
					}
					Log.d("CPF", "isAppInstalled is false");
				}
				// The value under the button's paired key becomes the download URL that the
				// listener later passes to startDownload.
				bindButtonListener(installed, state, position, convertView,
						convertView.findViewById(viewIds[i]),
						(String) data.get(position).get(keys[i]));

			} else if (convertView.findViewById(viewIds[i]) instanceof TextView) {
				TextView textView = (TextView) convertView
						.findViewById(viewIds[i]);
				textView.setText((String) data.get(position).get(keys[i]));
			}
		}
		return convertView;

	}

	public void setContext(Context context) {
		this.context = context;
		if (this.context == null) {
			return;
		}
	}

	public void bindButtonListener(Boolean installed, int state, int position,
			View convertView, View v, String downloadUrl) {
		clickedButton = (Button) v;
		clickedButton.setOnClickListener(new RecommendItemClickListener(this,
				installed, position, state, convertView, downloadUrl));

	}

	/**
	 * Queues the file in the system DownloadManager over mobile or Wi-Fi, under a public external
	 * directory named after downloadDir's last path segment, with the title as the file name. For
	 * example, "Foo.apk" lands in "Onedownload/Foo.apk", the file getInstallState then finds in
	 * downloadDir.
	 */
	public void startDownload(String title, String url) {
		downloadManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Request request = new Request(Uri.parse(url));
		request.setAllowedNetworkTypes(Request.NETWORK_MOBILE
				| Request.NETWORK_WIFI);
		request.setShowRunningNotification(true);
		request.setVisibleInDownloadsUi(true);
		request.setTitle(title);
		request.setDestinationInExternalPublicDir(downloadDir.getName(), title);
		downloadManager.enqueue(request);
		Toast.makeText(context, "开始下载,请在系统状态栏查看..", Toast.LENGTH_SHORT).show();
	}

	/**
	 * context must be set first, because the package manager is fetched outside the try. Any
	 * exception from the lookup, including the not-found one, counts as not installed.
	 */
	public boolean isAppInstalled(String packagename) {
		boolean isInstalled = false;
		PackageManager manager = context.getPackageManager();
		try {
			manager.getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			isInstalled = true;
		} catch (Exception e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * Distinct codes returned by getInstallState and compared by equality in getView and
	 * RecommendItemClickListener; NOT_INSTALLED means no downloaded file exists, not anything
	 * about the package.
	 */
	public static final int NOT_INSTALLED = 19;
	public static final int DOWNLOADING = 18;
	public static final int ALREADY_DOWNLOADED = 17;

	/**
	 * 判断app的安装状态
	 */
	public int getInstallState(File downloadDir, String fileName) {
		// A file present under downloadDir gives DOWNLOADING if DownloadManager still lists a
		// pending, running or paused download with that title, and ALREADY_DOWNLOADED otherwise.
		// No file gives NOT_INSTALLED, even while a download is queued.
		if (downloadDir.exists()
				&& new File(downloadDir, fileName).exists()) {
			if (isDownloading(fileName)) {
				return DOWNLOADING;
			} else {
				return ALREADY_DOWNLOADED;
			}
		} else {
			return NOT_INSTALLED;
		}
	}

	/**
	 * 启动app
	 */
	public void launchApp(Context context, String pkgName) {
		// A null pkgName does nothing, and a package with no launch intent yields null, so nothing
		// is started.
		if (pkgName != null) {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent();
			try {
				intent = packageManager.getLaunchIntentForPackage(pkgName);
			} catch (Exception e) {
				Log.i("app_recommend", e.toString());
			}
			if (intent != null) {
				context.startActivity(intent);
			}
		}
	}

	private void loadImage(ImageView imageView, String url) {
		ImageLoadTask task = new ImageLoadTask(this, imageView);
		// On Honeycomb and later, plain execute runs tasks one at a time, so executeOnExecutor
		// with the shared pool lets the icons load in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Log.d("CPF", "img...executeOnExecutor");
			task.executeOnExecutor(executor, new String[] { url });
		} else {
			Log.d("CPF", "img...execute");
			task.execute(new String[] { url });
		}
	}

	/**
	 * 加载图标
	 */
	public Uri downloadImage(String urlStr, File downloadDir) throws IOException {
		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}
		// The cache file is named after the URL's last path segment, so ".../icons/a1.png" is
		// cached as "a1.png". Two URLs ending in the same name share one file.
		String fName = urlStr.substring(urlStr.lastIndexOf("/") + 1);
		File imgFile = new File(downloadDir, fName);
		// A cached file is returned without a network request, so an icon changed at the same URL
		// is not fetched again.
		if (imgFile.exists()) {
			Log.d("CPF", "img...Uri.getfromfile");
			return Uri.fromFile(imgFile);

		} else {
			byte[] data = new byte[1024];
			int length = 0;
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// A non-200 response returns null, which ImageLoadTask treats as no image.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				FileOutputStream fileOutputStream = new FileOutputStream(
						imgFile);
				try {
					while ((length = inputStream.read(data)) != -1) {
						fileOutputStream.write(data, 0, length);
					}
				} catch (IOException e) {
					// a part of an icon is not kept as the icon
					fileOutputStream.close();
					imgFile.delete();
					throw e;
				}
				inputStream.close();
				fileOutputStream.close();
				Log.d("CPF", "img...Uri.getfromhttp");
				return Uri.fromFile(imgFile);
			} else {
				return null;
			}
		}
	}

	/**
	 * 检查sd卡是否可用
	 */
	public boolean isSdCardAvailable() {
		// True only when external storage is mounted and has at least 10 MB free, computed as
		// block size times available blocks. With 4096-byte blocks, for example, at least 2560
		// free blocks are needed (4096 × 2560 = 10485760).
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			if (blockSize * availableBlocks >= 10 * 1024 * 1024) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断软件是否正在下载
	 */
	public boolean isDownloading(String appName) {
		// Scans every pending, running or paused download and matches on the exact title, so
		// callers pass the name + ".apk" form that startDownload uses. Any failure, such as a null
		// context, reports false.
		try {
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterByStatus(DownloadManager.STATUS_PENDING
					| DownloadManager.STATUS_RUNNING
					| DownloadManager.STATUS_PAUSED);
			Cursor pausedCursor = downloadManager.query(query);
			while (pausedCursor.moveToNext()) {
				String title = pausedCursor.getString(pausedCursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
				Log.d("CPF", "running download" + " " + title);
				if (appName.equals(title)) {
					pausedCursor.close();
					return true;
				}
			}
			pausedCursor.close();
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean isNetworkAvailable() {

		Context context = this.context;

		// No active network yields false; otherwise the active network's availability flag
		// decides.
		NetworkInfo netWorkInfo = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return netWorkInfo == null ? false : netWorkInfo.isAvailable();
	}
}
