/*
 * Lets the user pick either an image folder or an MP3 file, chosen by the "list_type" extra: 0
 * lists MediaStore image buckets and 1 lists MP3 files on external storage. refresh runs on every
 * resume. Folder mode starts a FileManagerLoader thread and uses a FileManagerHandler, while music
 * mode queries and shows its list at once. Tapping an item stores the choice in the
 * "SlideShow_Data" preferences and returns it to the caller as the "file" and "name" extras with
 * RESULT_OK.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FileManager extends ListActivity {
	FileCursorAdapter musicAdapter;

	private String rootPath = Environment.getExternalStorageDirectory().getPath();
	private String currentPath = rootPath;
	private String dirName = Environment.DIRECTORY_DCIM;
	private TextView titleView;
	// 0 表示图片文件夹
	// 1 表示MUSIC
	int listType = 0;
	/**
	 * -1 means no music row is marked as selected when the adapter is built.
	 */
	private int selectedPosition = -1;
	String selectedDir = null;
	LinearLayout loadingLayout;
	Handler handler;
	
	/**
	 * onListItemClick indexes this list by row position, and loadFolders puts the whole-library
	 * entry first.
	 */
	List<FileItem> folders = new ArrayList<FileItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filelist);
		
		Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        
		titleView = (TextView) findViewById(R.id.textViewListTitle);
		loadingLayout = (LinearLayout) findViewById(R.id.listLoadingLayout);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new FileManagerCloseListener(this));

		Intent intent = this.getIntent();
		if (intent != null) {
			listType = intent.getIntExtra("list_type", 0);
		}
		
		handler = new FileManagerHandler(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}
	
	void refresh() {
		if (listType == 0) {
			SharedPreferences appPrefs = getSharedPreferences("SlideShow_Data",
	                Activity.MODE_PRIVATE);
			selectedDir = appPrefs.getString("pref_file_dir",
					null);

			titleView.setText(R.string.pref_file_dir_title);
			
			Thread loader = new Thread(new FileManagerLoader(this));
			loader.start();
		} else if (1 == listType) {
			titleView.setText(R.string.title_select_music_dialog);
			loadMusicList();
			loadingLayout.setVisibility(View.GONE);
			// With no MP3s the list is hidden and the no-music view is shown instead.
			if (musicAdapter.getCount() <= 0) {
				getListView().setVisibility(View.GONE);
				findViewById(R.id.no_music_view).setVisibility(View.VISIBLE);
			} else {
				setListAdapter(musicAdapter);
				findViewById(R.id.no_music_view).setVisibility(View.GONE);
				getListView().setVisibility(View.VISIBLE);
			}
		}
	}

	private void loadMusicList() {
		// LIKE with the storage root as prefix and "%.mp3" as suffix keeps only MP3 files under
		// external storage, such as a file in the Music folder there. Rows are sorted by title
		// key.
		Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.DATA + " LIKE '" + Environment.getExternalStorageDirectory() + "%.mp3'", null,
				MediaStore.Audio.Media.TITLE_KEY);
		
		musicAdapter = new FileCursorAdapter(this, this, c, selectedPosition);
	}
	
	/**
	 * Matches by substring of the title, so once a folder titled "Camera" is listed, a bucket
	 * named "Cam" also counts as present. A null name counts as absent.
	 */
	private boolean folderExists(String folder) {
		if (folders.size() <= 0 || null == folder) {
			return false;
		}
		for (int i = 0; i < folders.size(); i++) {
			if (folders.get(i).title.contains(folder)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Adds a first entry with path "full" for the whole library, then one entry per bucket name,
	 * keeping the first bucket id seen for each name. Every image row is visited, so a bucket with
	 * many pictures is checked many times. A null cursor adds nothing.
	 */
	final void loadFolders() {
		final String columns[] = {
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        
        if (cursor != null) {
        	FileItem file = new FileItem(this);
			file.title = getResources().getString(R.string.slideshow_from_whole);
			file.path = "full";
			folders.add(file);
		    if (cursor.getCount() > 0) {
		        cursor.moveToFirst();

		        do {
		        		String bucketName = cursor.getString(cursor.
		                        	getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
		        		
		        		String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
		        		
		        		if (!folderExists(bucketName)) {
		        			FileItem bucket = new FileItem(this);
		        			bucket.title = bucketName;
		        			bucket.path = bucketId;
		        			folders.add(bucket);
		        		}
		         } while (cursor.moveToNext());
		     }
		    cursor.close();
		}
	}

	private void finishWithResult() {
		Editor edit = getSharedPreferences("SlideShow_Data", Activity.MODE_PRIVATE).edit();
		// Folder mode stores the bucket id or "full" as the folder pref. Music mode stores the
		// file path and sets the default-music pref to 2. Key names must match what readers of
		// these prefs use.
		if (listType == 0) {
			// Directoru Path
			if (!TextUtils.isEmpty(currentPath))
				edit.putString("pref_file_dir", currentPath);
		} else if (1 == listType) {
			// MUSIC Uri
			if (!TextUtils.isEmpty(currentPath)) {
				edit.putInt("pref_default_music", 2);
				edit.putString("pref_muisc_uri", currentPath);
			}
		}
		// commit writes synchronously, so the prefs are in place before the caller gets the
		// result.
		edit.commit();

		Intent result = new Intent(this, MainActivity.class);
		Bundle extras = new Bundle();
		extras.putString("file", currentPath);
		// In music mode dirName is never changed, so "name" carries the DCIM directory constant.
		extras.putString("name", dirName);
		result.putExtras(extras);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (listType == 0) {
			currentPath = folders.get(position).path;
			dirName = folders.get(position).title;
			
		} else if (1 == listType) {
			// The row view's tag holds the path for that music row, so the view itself, not the
			// position, supplies the choice.
			FileItemHolder hold = (FileItemHolder) v.getTag();
			musicAdapter.setSelection(position);
			// get choose music uri
			currentPath = hold.path;
			Log.d("FileManager", "music curPath = "+hold.path);
		}
		finishWithResult();
	}
}
