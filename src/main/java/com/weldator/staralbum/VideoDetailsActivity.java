/*
 * Shows the details of one media-store video, chosen by the numeric id in the video_id extra, and
 * offers play, share and delete. onCreate loads the mini thumbnail and queries the name, path,
 * duration, date and size for that id. It finishes when the id is missing or matches no row. The
 * path and orientation are kept in fields for the click handlers, and clicks are ignored while the
 * delete dialog shows.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.staralbum.media.Analytics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoDetailsActivity extends Activity implements View.OnClickListener {
	private ImageView thumbnailView;
	/**
	 * Set from the query in onCreate; play, share and delete all use it.
	 */
	String videoPath;
	/**
	 * Delete confirmation dialog; null until first shown, and while it shows it blocks the other
	 * button actions.
	 */
	Dialog dialog;
	/**
	 * True only when width exceeds height, so square videos count as portrait; passed to players
	 * as the Landscape extra.
	 */
	private boolean landscape = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_details);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.play_video).setOnClickListener(this);
		findViewById(R.id.share_video).setOnClickListener(this);
		findViewById(R.id.delete_video).setOnClickListener(this);
		thumbnailView = (ImageView) findViewById(R.id.thumbnail);
		String videoId = getIntent().getStringExtra("video_id");
		if (videoId == null) {
			finish();
			return;
		}
		// The id serves both the thumbnail lookup and the row query below.
		long id = Long.parseLong(videoId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, options);
		thumbnailView.setImageBitmap(bitmap);
		String[] projections = { "_id", "_display_name", "date_modified", "duration", "_data", "width", "height" };
		String where = MediaStore.Video.Media._ID + " = " + videoId;
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, where, null, null);
		// With no matching row the activity finishes, but the cursor is still closed below.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
			videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
			int width=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH));
			int height=cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT));
			if(width>height){
				landscape=true;
			}else{
				landscape=false;
			}
			// 名称后跟录制时加上的"-yyyy-MM-dd-HH-mm-ss"时间及扩展名，将其去掉
			int length = name.replaceFirst("-\\d{4}(-\\d\\d){5}(\\.\\w+)?$", "").length();
			// 如果存在该时间，取前边的为文件名，否则默认为文件名
			if (length > 0 && length < name.length()) {
				// The stripped length lies between 0 and the full length only when the suffix
				// matched and text remains before it; a name made only of the suffix gives 0 and
				// is shown unchanged.
				name = name.substring(0, length);
			}
			((TextView) findViewById(R.id.video_title)).setText(name);
			((TextView) findViewById(R.id.video_duration)).setText(Integer.toString(duration / 1000)
					+ getResources().getString(R.string.second));
			// Duration is in milliseconds and shown as whole seconds, so 65432 becomes 65 followed
			// by the second label; date_modified is in seconds, hence the multiply by 1000 before
			// formatting as two-digit year, month and day.
			String p = "yy-MM-dd";
			Date videoDate = new Date(1000 * date);
			SimpleDateFormat format = new SimpleDateFormat(p);
			String dateString = format.format(videoDate);
			((TextView) findViewById(R.id.video_date)).setText(dateString);
		} else {
			finish(); 
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onClick(View v) {
		// Ignores every button while the delete dialog is showing.
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			Intent intent;
			switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
			case R.id.play_video:
				Analytics.trackEvent(this, "cp_click_video_play");
				intent = new Intent();
				intent.setDataAndType(Uri.parse(videoPath), "video/*");
				intent.putExtra("Landscape", landscape);
				// First tries one specific external video player by action and component; if
				// starting it throws, falls back to a generic ACTION_VIEW for the same URI and
				// orientation.
				intent.setAction("duokan.intent.action.VIDEO_PLAY");
				intent.setClassName("com.miui.videoplayer", "com.miui.videoplayer.VideoPlayerActivity");
				try {
					startActivity(intent);
				} catch (Exception e) {
					Intent viewIntent = new Intent();
					viewIntent.setDataAndType(Uri.parse(videoPath), "video/*");
					viewIntent.putExtra("Landscape", landscape);
					viewIntent.setAction(Intent.ACTION_VIEW);
					startActivity(viewIntent);
				}
				break;
			case R.id.share_video:
				share();
				break;
			case R.id.delete_video:
				confirmDelete();
				break;
			}
		}

	}

	protected void onResume() {
		super.onResume();
		// Each resume and pause is reported to Analytics so that sessions pair up.
		Analytics.resumeSession(this);
	};

	protected void onPause() {
		super.onPause();
		Analytics.pauseSession(this);
	};

	private void share() {
		Analytics.trackEvent(this, "cp_click_video_share");
		File f = new File(videoPath);
		// 10 MB
		if (f.length() > 10485760L) {
			// The test is strictly greater, so a file of exactly 10485760 bytes can still be
			// shared.
			Toast.makeText(this, R.string.dialog_max_filesize_video, Toast.LENGTH_SHORT).show();
		} else {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("video/*");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + "http://m.wandoujia.com/apps/com.weldator.staralbum");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
			startActivity(Intent.createChooser(shareIntent, "分享到"));
		}
	}

	private void confirmDelete() {
		Analytics.trackEvent(this, "cp_click_video_delete");
		// Builds a new bottom-anchored dialog each time; button_1 deletes through
		// DeleteVideoListener and button_2 dismisses.
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			dialog = new Dialog(this, R.style.dialog);
			View layout = View.inflate(this, R.layout.popup_dialog_1, null);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(R.string.dialog_message_delete);
			layout.findViewById(R.id.button_1).setOnClickListener(new DeleteVideoListener(this));
			layout.findViewById(R.id.button_2).setOnClickListener(new DismissDialogListener(this));
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(true);
			Window win = dialog.getWindow();
			win.setGravity(Gravity.BOTTOM);
			win.setWindowAnimations(R.style.demo);
			dialog.show();
		}
	}

	public void deleteFromMediaStore(String path) {
		// Removes the media-store row whose data column equals the path, then broadcasts a scan
		// request for that file so the media scanner rechecks it.
		getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		sendBroadcast(intent);
	}
}
