/*
 * Lists the app's recorded videos from the media store in a grid, newest first, and lets the user
 * select and delete them in edit mode. onCreate keeps only rows under SlideShowSettings.videoDir
 * with a nonzero duration and drops rows whose files are gone. If none remain it shows an empty
 * message. A boolean array with one slot per cursor row is shared with VideoListAdapter for
 * selections; bindAdapter replaces it, clearing every selection, and updateDeleteButton enables
 * delete while any slot is true.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldator.staralbum.Data.SlideShowSettings;
import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.ui.ElasticGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VideoGridActivity extends Activity implements View.OnClickListener {
	private ElasticGridView gridView=null;
	private ImageButton deleteButton;
	private ImageButton editButton;
	/**
	 * Owned by this activity and closed in onDestroy; replaced by a requery when missing files are
	 * found.
	 */
	Cursor cursor;
	/**
	 * Selection flags indexed by cursor row; the length must match the cursor count, so the array
	 * is rebuilt with the adapter.
	 */
	boolean s[];
	boolean inEditMode = false;
	Dialog dialog;
	VideoListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_grid);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.button_back).setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.button_delete);
		editButton = (ImageButton) findViewById(R.id.button_edit);
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		gridView = (ElasticGridView) findViewById(R.id.gridview);
	
		
		String[] projections = { "_id", "_display_name", "date_modified", "duration", "_data" };
		String where = "_data LIKE ? AND duration!= 0";//过滤掉duration=0的视频
		final List<String> whereArgs = new ArrayList<String>();
		// The trailing % makes LIKE match every path that starts with the video folder.
		whereArgs.add(SlideShowSettings.videoDir + "%");
		
		cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, where,
				whereArgs.toArray(new String[0]), "date_modified DESC");
		final List<String> lostList = new LinkedList<String>();
		if (cursor.getCount() > 0) {
			String path;
			// The first row is checked here and the loop advances until isLast, so every row is
			// tested exactly once.
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			if (!new File(path).exists()) {
				lostList.add(path);
			}
			while (!cursor.isLast()) {
				cursor.moveToNext();
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
				if (!new File(path).exists()) {
					lostList.add(path);
				}
			}
			// Query again, leaving out entries whose files no longer exist
			if (lostList.size() > 0) {
				Iterator<String> i = lostList.iterator();
				while (i.hasNext()) {
					where += " AND _data!=?";
					// Each missing path adds one clause and one argument; with two missing files
					// the where gains two _data!=? clauses and whereArgs holds three values.
					whereArgs.add(i.next());
				}
				// The old cursor is closed before it is replaced so it is not leaked.
				cursor.close();
				cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections, where,
						whereArgs.toArray(new String[0]), "date_modified DESC");
			}
		}
		// With no rows left, the grid and edit button are hidden and the no_video view is shown
		// instead.
		if (cursor != null && cursor.getCount() > 0) {
			gridView.setOnItemClickListener(new VideoGridItemClickListener(this));
			bindAdapter();
		} else {
			findViewById(R.id.no_video).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
		}
	}

	final void updateDeleteButton() {
		// Iterate through the selection array to see if any values are true.
		// Enable the delete button if any are found to be true. Disable otherwise.
		boolean enable = false;
		for (int i = 0; i < s.length; i++) {
			if (s[i]) {
				enable = true;
			}
		}
		if (enable) {
			deleteButton.setImageResource(R.drawable.title_delete);
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setImageResource(R.drawable.title_delete_disabled);
			deleteButton.setEnabled(false);
		}
	}

	final void bindAdapter() {
		// A fresh array means every selection starts false.
		s = new boolean[cursor.getCount()];
		adapter = new VideoListAdapter(this, cursor, s);
		gridView.setAdapter(adapter);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_edit:
			Analytics.trackEvent(this, "cp_click_video_edit");
			setEditMode(true);
			break;
		case R.id.button_back:
			// Back leaves edit mode first, rebinding to clear selections; it closes the activity
			// only outside edit mode, and onBackPressed behaves the same way.
			if (inEditMode) {
				setEditMode(false);
				bindAdapter();
			} else {
				finish();
			}
			break;
		case R.id.button_delete:
			showDeleteDialog();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (inEditMode) {
			setEditMode(false);
			bindAdapter();
		} else {
			super.onBackPressed();
		}

	}

	protected void onResume() {
		super.onResume();
		Analytics.resumeSession(this);

	};

	protected void onPause() {
		super.onPause();
		Analytics.pauseSession(this);
	};

	protected void onDestroy() {
		super.onDestroy();
		if (cursor != null) {
			cursor.close();
		}
	};

	/**
	 * Unlike the back paths, this leaves edit mode without rebinding, so the selection array is
	 * kept.
	 */
	final void leaveEditMode() {
		setEditMode(false);
	}

	private void setEditMode(boolean on) {
		inEditMode = on;
		TextView topLabel = (TextView) findViewById(R.id.top_hint);
		if (inEditMode) {
			findViewById(R.id.button_delete).setVisibility(View.VISIBLE);
			findViewById(R.id.button_edit).setVisibility(View.GONE);
			topLabel.setText(R.string.label_all);
			// Entering edit mode starts with delete disabled until a selection turns it on through
			// updateDeleteButton.
			deleteButton.setImageResource(R.drawable.title_delete_disabled);
			deleteButton.setEnabled(false);
		} else {
			findViewById(R.id.button_delete).setVisibility(View.GONE);
			findViewById(R.id.button_edit).setVisibility(View.VISIBLE);
			topLabel.setText(R.string.label_manage);
		}
	}

	private void showDeleteDialog() {
		Analytics.trackEvent(this, "cp_click_video_delete");
		if (dialog == null || (dialog != null && !dialog.isShowing())) {
			// Nothing happens when the dialog is already showing or there are no videos.
			if (cursor != null && cursor.getCount() > 0) {
				dialog = new Dialog(this, R.style.dialog);
				View layout = View.inflate(this, R.layout.popup_dialog_1, null);
				((TextView) layout.findViewById(R.id.dialog_message)).setText(R.string.dialog_message_delete);
				// button_1 confirms through VideoGridDeleteListener and button_2 cancels through
				// VideoGridCancelListener.
				layout.findViewById(R.id.button_1).setOnClickListener(new VideoGridDeleteListener(this));
				layout.findViewById(R.id.button_2).setOnClickListener(new VideoGridCancelListener(this));
				dialog.setContentView(layout);
				dialog.setCanceledOnTouchOutside(true);
				Window win = dialog.getWindow();
				win.setGravity(Gravity.BOTTOM);
				win.setWindowAnimations(R.style.demo);
				dialog.show();
			}
		}
	}

	public void deleteFromMediaStore(String path) {
		// Deletes the media-store row for the path and asks the media scanner to rescan that file.
		getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] { path });
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		sendBroadcast(intent);
	}
}
