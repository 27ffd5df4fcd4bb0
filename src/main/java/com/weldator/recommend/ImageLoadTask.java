/*
 * Downloads one row icon off the UI thread and shows it in that row's ImageView. doInBackground
 * passes the URL array to fetchImage, which calls the adapter's downloadImage into its
 * downloadDir. onPostExecute then passes the resulting Uri to showImage. Any failure yields a null
 * Uri, and showImage leaves the view unchanged.
 */
package com.weldator.recommend;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

final class ImageLoadTask extends AsyncTask {
	final RecommendAdapter adapter;
	private ImageView imageView;

	public ImageLoadTask(RecommendAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}
	@Override
	protected Object doInBackground(Object[] params) {
		return fetchImage((String[]) params);
	}

	@Override
	protected void onPostExecute(Object param) {
		showImage((Uri) param);
	}

	protected Uri fetchImage(String... params) {
		Uri uri = null;
		try {
			Log.d("CPF", "img...doinbackground");
			uri = adapter.downloadImage(params[0], adapter.downloadDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	protected void showImage(Uri result) {
		super.onPostExecute(result);
		Log.d("CPF", "img...PostExecute," + "  iv_header == null : "
				+ (imageView != null) + ",,, result == null : "
				+ (result != null));
		if (imageView != null && result != null) {
			imageView.setImageURI(result);
		}
	}
}
