/*
 * Shows the album list screen. Every resume rebuilds the albums list in a fixed order: an
 * all-photos entry, a camera entry, an optional video entry, then the saved albums. Positions 0 to
 * 2 therefore mean something fixed to the adapter and the listeners, which check hasVideoAlbum or
 * the "video" path. A tap writes the album's path and name to SlideShow_Data preferences and
 * restarts MainActivity in a new task. A long press renames a saved album. The add button starts
 * ImageSelector, and when a new album was created, two delayed runnables open and then close the
 * new row's swipe menu.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video;
import android.provider.MediaStore.Video.VideoColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.Data.SlideShowSettings;
import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.media.ThumbnailLoader;
import com.weldator.staralbum.selected.CopyOfAnd.ImageManager;
import com.weldator.staralbum.swipelistview.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AlbumListActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for ImageSelector; onActivityResult reacts only to this code.
	 */
	private final static int CODE_IMAGE_SELECT = 0;
	
	SwipeListView swipeListView;
	AlbumAdapter albumAdapter; 
	List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	private TextView titleView;
	private ImageButton backButton;
	
	private ImageButton addAlbumButton;
	private int pendingPosition = 0; 
	Dialog renameDialog = null;
	EditText renameEditText;
	/**
	 * Read from the "back_exit" extra; when true, back restarts MainActivity in a fresh task
	 * instead of just finishing.
	 */
	private boolean fromOutside = false;
	private Handler handler;
	/**
	 * True when loadAlbums placed a video entry at index 2; the listeners and scroll runnables use
	 * it to tell that index apart.
	 */
	boolean hasVideoAlbum = false;
	/**
	 * Index of the row being renamed; read by RenameConfirmListener after the dialog closes.
	 */
	int renamePosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_list);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		handler = new Handler();

		Intent intent = this.getIntent();
		if (null != intent) {
			fromOutside = intent.getBooleanExtra("back_exit", false);
		}

		backButton = (ImageButton) findViewById(R.id.backButton);
		titleView = (TextView) findViewById(R.id.titleTextView);

		addAlbumButton = (ImageButton) findViewById(R.id.addAlbumButton);

		backButton.setOnClickListener(this);
		addAlbumButton.setOnClickListener(this);
		initListView();
	}

	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.pauseSession(this);
	}

	/**
	 * Reloads on every resume so that albums created, edited or deleted on other screens appear.
	 * Closing opened items resets any row left swiped open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.resumeSession(this);
		loadAlbums();
		albumAdapter.notifyDataSetChanged();
		swipeListView.closeOpenedItems();
	}

	private void initListView() {
		swipeListView = (SwipeListView) findViewById(R.id.albumListView);
		albumAdapter = new AlbumAdapter(

		this, albums, swipeListView);
		swipeListView.setAdapter(albumAdapter);

		swipeListView.setSwipeListViewListener(new AlbumSwipeListener(this));
		swipeListView.setOnItemLongClickListener(new AlbumLongClickListener(
				this));
		swipeListView.setSwipeMode(3);
		swipeListView.setSwipeActionLeft(0);
		swipeListView.setAnimationTime(0);
		swipeListView.setSwipeOpenOnLongPress(false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Large screens keep three quarters of the width as the left offset, for example 1536 px
		// gives 1152. Others keep half, for example 1080 px gives 540.
		if (width >= 1536 && height >= 1952) {
			swipeListView
					.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3
							/ 4);
		} else {
			swipeListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels / 2);
		}

	}

	/**
	 * Reuses the new-album dialog layout with a rename title, prefilled with the row's current
	 * name.
	 */
	void showRenameDialog(int position) {
		renamePosition = position;
		renameDialog = new Dialog(this,
				R.style.mywindow_dialog);
		View dialogView = View.inflate(this,
				R.layout.new_album_dialog, null);
		TextView titleView = (TextView) dialogView
				.findViewById(R.id.AddAlbumNameDialogTitle);
		titleView.setText(R.string.alert_dialog_title_rename);
		renameEditText = (EditText) dialogView
				.findViewById(R.id.AddAlbumNameDialogEdit);
		renameEditText.setText(albums.get(position).name);
		dialogView.findViewById(R.id.AddAlbumNameDlgOkBtn)
				.setOnClickListener(new RenameConfirmListener(this));
		dialogView.findViewById(R.id.AddAlbumNameDlgCancelBtn)
				.setOnClickListener(new RenameCancelListener(this));

		renameDialog.setContentView(dialogView);
		renameDialog.setCanceledOnTouchOutside(true);
		renameDialog.show();
	}

	void openAlbum(AlbumInfo albumInfo) {
		SharedPreferences sharePrefer = getSharedPreferences("SlideShow_Data", 0);
		SharedPreferences.Editor editor = sharePrefer.edit();
		// An empty path leaves the previous directory preferences unchanged, but commit still runs
		// synchronously before MainActivity starts, so it reads the values just written.
		if (!TextUtils.isEmpty(albumInfo.path)) {
			editor.putString("pref_file_dir", albumInfo.path);
			editor.putString("pref_file_dir_name", albumInfo.name);
		}
		editor.commit();

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("from_list", true);
		// NEW_TASK together with CLEAR_TASK clears the current task, so this list does not remain
		// under MainActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
			if (fromOutside) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			} else {
				finish();
			}
			break;

		case R.id.addAlbumButton:
			// Ignores rapid repeated taps so that ImageSelector is not launched twice.
			if (!ThumbnailLoader.isDoubleClick()) {
				Analytics.trackEvent(this, "cp_click_create_album");
				Intent intent = new Intent(this, ImageSelector.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, CODE_IMAGE_SELECT);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful select that reports "created" schedules the reveal: open after 1 s,
		// close after 2 s.
		if (resultCode == Activity.RESULT_OK && requestCode == CODE_IMAGE_SELECT) {
			if (data != null && data.getBooleanExtra("created", false)) {
				handler.postDelayed(new ScrollToNewAlbumRunnable(this), 1000);
				handler.postDelayed(new SmoothScrollToNewAlbumRunnable(this), 2000);
			}
		}
	}

	private void loadAlbums() {
		String path = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getPath();
		String[] projection = new String[] { ImageColumns.BUCKET_ID,
				ImageColumns.BUCKET_DISPLAY_NAME, ImageColumns.DATE_MODIFIED,
				ImageColumns.DATA };
		// The list is cleared and rebuilt in place, so the adapter holding the same reference sees
		// the new contents.
		albums.clear();

		AlbumInfo staralbum = new AlbumInfo(this);
		staralbum.name = getResources().getString(R.string.starrry_album);
		staralbum.path = "All";

		AlbumInfo cameraAlbum = new AlbumInfo(this);
		cameraAlbum.name = getResources().getString(R.string.camera);
		cameraAlbum.path = ImageManager.CAMERA_IMAGE_BUCKET_NAME;

		try {
			// No sort order is given, so "last" means last in the provider's default order; the
			// all-photos cover and date come from that row, and its count is every image row.
			Cursor cursor = this.getContentResolver().query(
					Images.Media.EXTERNAL_CONTENT_URI, projection, null,
					null, null);

			if (null != cursor) {
				if (cursor.moveToLast()) {
					staralbum.dateModified = 1000 * cursor
							.getLong(cursor
									.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED));
					staralbum.coverPath = cursor.getString(cursor
							.getColumnIndexOrThrow(ImageColumns.DATA));
					staralbum.count = cursor.getCount();
					cursor.moveToFirst();
					do {
						
						String filePath = cursor.getString(cursor
								.getColumnIndexOrThrow(ImageColumns.DATA));
						
						// Camera rows are paths containing DCIM/Camera/ or DCIM/100ANDRO/,
						// ignoring case, whose file exists and is non-empty. The cover and date
						// come from the last such row in cursor order.
						if (filePath.toUpperCase().contains("DCIM/Camera/".toUpperCase()) ||
								filePath.toUpperCase().contains("DCIM/100ANDRO/".toUpperCase())) {
							
							File imgFile = new File(filePath);
							if (imgFile.exists() && imgFile.length() > 0) {
								
								cameraAlbum.dateModified = 1000 * cursor
										.getLong(cursor
												.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED));
								cameraAlbum.coverPath = filePath;
								cameraAlbum.count++;
							}
						}
						
					} while (cursor.moveToNext());
				
				}
				cursor.close();
			}

		} catch (Exception e) {
			// On any failure the two fixed entries are still added with whatever was filled in so
			// far, and zero counts otherwise.
			e.printStackTrace();
		}
		albums.add(staralbum);		
		albums.add(cameraAlbum);

		// Selects videos under SlideShowSettings.videoDir with a non-zero duration, sorted by
		// title.
		String selectionClause = Video.Media.DATA + " LIKE '"
				+ SlideShowSettings.videoDir + "%'AND duration!= 0";

		Cursor cursor = this.getContentResolver().query(
				Video.Media.EXTERNAL_CONTENT_URI, null, selectionClause, null,
				Video.Media.TITLE);
		LinkedList<String> brokenPath = new LinkedList<String>();
		// First pass: collects the path of every row whose file no longer exists on disk.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String temp = cursor.getString(cursor
					.getColumnIndex(VideoColumns.DATA));
			File file = new File(temp);
			if (!file.exists()) {
				brokenPath.add(temp);
			}
			while (!cursor.isLast()) {
				cursor.moveToNext();
				String nextPath = cursor.getString(cursor
						.getColumnIndex(VideoColumns.DATA));
				File nextFile = new File(nextPath);
				if (!nextFile.exists()) {
					brokenPath.add(nextPath);
				}

			}

			// Query again without the videos whose files no longer exist
			if (brokenPath.size() > 0) {

				Iterator<String> it = brokenPath.iterator();
				while (it.hasNext()) {
					// Each missing path is excluded with a != clause, and single quotes are
					// doubled so the path stays a valid SQL string literal.
					selectionClause = selectionClause + " AND " + VideoColumns.DATA + "!='" + it.next().toString().replace("'", "''")
							+ "'";
				}

				cursor.close();
				cursor = this.getContentResolver().query(
						Video.Media.EXTERNAL_CONTENT_URI, projection,
						selectionClause, null, Video.Media.TITLE);
			}
			
		}

		// If every video was excluded, this cursor is empty, so no video entry is added and
		// hasVideoAlbum becomes false. Otherwise the cover comes from the last title in order and
		// the count from all remaining rows.
		if (cursor != null && cursor.moveToLast()) {
			hasVideoAlbum = true;
			AlbumInfo videoAlbum = new AlbumInfo(this);
			videoAlbum.name = getResources().getString(R.string.video_album);
			videoAlbum.path = "video";
			videoAlbum.dateModified = 1000 * cursor.getLong(cursor
					.getColumnIndexOrThrow(VideoColumns.DATE_MODIFIED));
			videoAlbum.coverPath = cursor.getString(cursor
					.getColumnIndexOrThrow(VideoColumns.DATA));
			videoAlbum.count = cursor.getCount();
			albums.add(videoAlbum);
			cursor.close();
		} else {
			hasVideoAlbum = false;
			if (cursor != null) {
				cursor.close();
			}
		
		}
		
		// Saved albums follow the fixed entries. The temporary "from_outside_tmp_album" and any
		// album with a null id are left out, so every path in the list is non-null.
		List<Album> savedAlbums = Album.loadAll(this);
		if (savedAlbums != null && !savedAlbums.isEmpty()) {
			for (int i = 0; i < savedAlbums.size(); i++) {
				if (!"from_outside_tmp_album".equals(savedAlbums.get(i).getId())) {
					AlbumInfo albumInfo = new AlbumInfo(this);
					albumInfo.path = savedAlbums.get(i).getId();
					albumInfo.name = savedAlbums.get(i).getName();
					albumInfo.coverPath = savedAlbums.get(i).getThumb();
					albumInfo.count = savedAlbums.get(i).getSize();
					albumInfo.dateModified = savedAlbums.get(i).getLastModified();
					if (albumInfo.path != null) {
						albums.add(albumInfo);
						
					}
				}
			}
		}
	}

	final void showToast(int stringId) {
		Toast.makeText(this, stringId, Toast.LENGTH_SHORT)
				.show();
	}

}
