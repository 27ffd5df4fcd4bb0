/*
 * Lets the user pick images from a grid to build an album, or to hand back to the caller when
 * started with the "from_edit" extra. The grid reports the selection count through onItemSelected,
 * and each report switches the toolbar between one sort button and the create/cancel pair. Create
 * takes the grid's file list and then either opens a name dialog or returns the list as the
 * activity result. The sort mode is read from the "SlideShow_Data" preferences in onCreate and
 * written back in onDestroy, so the next launch reopens the grid in the same order.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.media.ThumbnailLoader;
import com.weldator.staralbum.selected.ImageGridView;
import com.weldator.staralbum.selected.SelectionListener;

import java.util.ArrayList;

public class ImageSelector extends Activity implements View.OnClickListener, SelectionListener{
	private Handler refreshHandler;
	private ImageGridView imageGrid;
	
	ImageButton sortByTimeButton;
	ImageButton sortByDirButton;
	private ImageButton createButton;
	private ImageButton cancelButton;
	
	private boolean fromEdit = false;
	Dialog nameDialog = null;
	
	EditText albumNameInput; 
	ArrayList<String> selectedImages;
	
	/**
	 * Sort code: 0 is set by the time button and 1 by the directory button. onCreate always
	 * replaces this initial value with the stored one.
	 */
	int sortMode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		SharedPreferences pref = getSharedPreferences("SlideShow_Data", 0);
		// When no value has been stored yet, the mode falls back to 1.
		sortMode = pref.getInt("selector_sort", 1);
		
		imageGrid = new ImageGridView(this);
		imageGrid.initialize(this, sortMode);

		imageGrid.setListener(this);
		imageGrid.enableInput();
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		((LinearLayout)findViewById(R.id.image_selector_root)).addView(imageGrid, param);
		
		findViewById(R.id.image_selector_back).setOnClickListener(this);
		createButton = (ImageButton)findViewById(R.id.image_selector_create);
		createButton.setOnClickListener(this);
		cancelButton = (ImageButton)findViewById(R.id.image_selector_cancel);
		cancelButton.setOnClickListener(this);
		
		// All four toolbar buttons start hidden. They appear only through onItemSelected or a sort
		// click.
		createButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);

		sortByDirButton = (ImageButton)findViewById(R.id.image_selector_sort_dir);
		sortByDirButton.setOnClickListener(this);
		sortByTimeButton = (ImageButton)findViewById(R.id.image_selector_sort_time);
		sortByTimeButton.setOnClickListener(this);
		sortByTimeButton.setVisibility(View.GONE);
		sortByDirButton.setVisibility(View.GONE);

		refreshHandler = new ImageSelectorHandler(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			// Set once here; it decides what the create button does in onClick.
			fromEdit = intent.getBooleanExtra("from_edit", false);
		}
	}

	@Override
	public void onClick(View v) {
		// ignore rapid repeated clicks
		if (ThumbnailLoader.isDoubleClick()) return;
		
		switch (v.getId()) {
		case R.id.image_selector_back:
			finish();
			break;
		case R.id.image_selector_create:
			// Kept in the field because showNameDialog checks it and the dialog's listeners
			// receive this activity.
			selectedImages = imageGrid.getFileList();
			if (!fromEdit) {
				Analytics.trackEvent(this, "cp_click_create_dialog");
				showNameDialog();
			} else {
				// setResult delivers the list to whichever activity started this one for a result.
				// The class named here only fills in the intent's component.
				Intent resultIntent = new Intent(this, AlbumReviseActivity.class);
				resultIntent.putStringArrayListExtra("image_list", selectedImages);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
			break;
		case R.id.image_selector_cancel:
			Analytics.trackEvent(this, "cp_click_selector_cancel");
			// The buttons are hidden here directly, not through onItemSelected, before the grid
			// clears its selection.
			createButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			imageGrid.refreshSelection();
			break;
		case R.id.image_selector_sort_time:
			Analytics.trackEvent(this, "cp_click_sort_time");
			// Only one sort button is visible at a time: picking time shows the directory button
			// so the user can switch back, and the next case does the reverse.
			sortMode = 0;
			imageGrid.setCurrentIndex(0);
			sortByDirButton.setVisibility(View.VISIBLE);
			sortByTimeButton.setVisibility(View.GONE);
			break;
		case R.id.image_selector_sort_dir:
			Analytics.trackEvent(this, "cp_click_sort_dir");
			sortMode = 1;
			imageGrid.setCurrentIndex(1);
			sortByTimeButton.setVisibility(View.VISIBLE);
			sortByDirButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void showNameDialog() {
		// With a null or empty list the dialog is never built and a toast is shown instead.
		if (selectedImages != null && selectedImages.size() > 0) {
			nameDialog = new Dialog(this, R.style.MyDialog);
			View v = View.inflate(this, R.layout.name_dialog, null);
			albumNameInput = (EditText) v.findViewById(R.id.album_name_input);
			v.findViewById(R.id.create_ok).setOnClickListener(new ImageSelectorConfirmListener(this));
			v.findViewById(R.id.create_cancel).setOnClickListener(new ImageSelectorDismissListener(this));
			nameDialog.setContentView(v);

			// Touching outside the dialog dismisses it without creating anything.
			nameDialog.setCanceledOnTouchOutside(true);
			nameDialog.show();
		} else {
			showToast(R.string.image_select_no_note);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Analytics.pauseSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.resumeSession(this);
	}
	
	@Override
	public void onItemSelected(int selectedCount) {
		TextView selectText = (TextView)findViewById(R.id.image_selector_selected_text);

		// Any selection hides both sort buttons so sorting can't change while images are selected.
		// For example, a count of 3 shows create, cancel and the formatted count.
		if (selectedCount > 0) {
			sortByDirButton.setVisibility(View.GONE);
			sortByTimeButton.setVisibility(View.GONE);

			createButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			selectText.setText(String.format(getResources().getString(R.string.selected_image_count), selectedCount));
		} else {
			createButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);

			// With nothing selected, the button for the other mode comes back: sortMode 1 shows
			// the time button, and 0 shows the directory button.
			if (sortMode == 0) {
				sortByDirButton.setVisibility(View.VISIBLE);
			} else {
				sortByTimeButton.setVisibility(View.VISIBLE);	
			}
			
			selectText.setText(R.string.select_image);
		}
	}
	
	@Override
	public void onCleared() {
		// The work is posted as message 0 to the handler rather than done inside this callback.
		refreshHandler.sendEmptyMessage(0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageGrid != null) {
			imageGrid.release();
		}
		SharedPreferences pref = getSharedPreferences("SlideShow_Data", 0);
		SharedPreferences.Editor editor = pref.edit();
		// commit writes synchronously, so the next onCreate reads this mode.
		editor.putInt("selector_sort", sortMode);
		editor.commit();
	}
	
	/**
	 * Used by showNameDialog when nothing is selected.
	 */
	final void showToast(int msgId) {
		Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
	}
}
