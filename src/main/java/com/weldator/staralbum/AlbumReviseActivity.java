/*
 * Edits one album's pictures: the id from the "album_id" extra loads the album's image paths,
 * which an AlbumView grid shows. The grid reports selection counts, and those drive the delete
 * button and count label. refreshGrid tears down and rebuilds the grid whenever fileList changes.
 * The add button fetches more paths from ImageSelector and merges them in without duplicates, and
 * the delete button opens a confirmation dialog whose save and cancel listeners receive this
 * activity. fileList is written back to the album on every pause when it is not empty.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.media.Analytics;
import com.weldator.staralbum.gallery.AlbumView;
import com.weldator.staralbum.gallery.SelectionListener;

import java.util.ArrayList;

public class AlbumReviseActivity extends Activity implements OnClickListener, SelectionListener {
    private LinearLayout gridContainer;
    private AlbumView imageGrid;
    private ImageButton deleteButton, selectButton;
    /**
     * True while the grid is in select-all mode; it picks the select button's icon and the
     * direction toggleSelectAll flips.
     */
    private boolean selectingAll = false;
    String albumId;
    ArrayList<String> fileList;
    /** The pictures left once the delete being confirmed is done. */
    ArrayList<String> pendingList;
    private Album album;
    Dialog deleteDialog = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_revise);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        gridContainer = (LinearLayout)findViewById(R.id.image_grid_container);
        
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.toggle_select_btn).setOnClickListener(this);
        
        deleteButton = (ImageButton) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        deleteButton.setEnabled(false);
        
        findViewById(R.id.add_image_btn).setOnClickListener(this);
        selectButton = (ImageButton) findViewById(R.id.select_all_btn);
        selectButton.setOnClickListener(this);
        
        albumId = getIntent().getStringExtra("album_id");
        album = new Album(this, albumId);
        fileList = album.getImages();
        refreshGrid();
    }
    
    /**
     * A new grid starts with nothing selected, so the delete button and count label are reset
     * first. The old grid stops taking input before it is removed. With an empty fileList no new
     * grid is added, leaving the container empty.
     */
    final void refreshGrid() {
    	deleteButton.setImageResource(R.drawable.album_delete_btn_disable);
        deleteButton.setEnabled(false);
        ((TextView)findViewById(R.id.select_count_text)).setVisibility(View.GONE);
        if (imageGrid != null) {
            imageGrid.disableInput();
            gridContainer.removeView(imageGrid);
            gridContainer.destroyDrawingCache();
        }
        
        if (fileList != null && fileList.size() > 0) {
            imageGrid = new AlbumView(this);
            imageGrid.init(this, fileList);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            gridContainer.addView(imageGrid, params);
            imageGrid.setListener(this);
            imageGrid.enableInput();
        }
    }
    
    private void showDeleteDialog() {
    	Analytics.trackEvent(this, "cp_edit_album_delete_image");
    	if (imageGrid != null) {
    		pendingList = (ArrayList<String>) imageGrid.getFileList();
    		deleteDialog = new Dialog(this, R.style.myDialog);
    		View contentView = View.inflate(this, R.layout.cancel_confirm_dialog, null);
    		TextView tv = (TextView) contentView.findViewById(R.id.dialog_title);
    		// An empty list means the delete would leave no pictures, so the title asks about
    		// deleting the whole album instead.
    		if (!pendingList.isEmpty()) {
    			tv.setText(R.string.str_delete_selected_photos);
    		} else {
    			tv.setText(R.string.str_delete_album);
    		}
    		
    		contentView.findViewById(R.id.dialog_submit).setOnClickListener(new AlbumReviseSaveListener(this));
    		contentView.findViewById(R.id.dialog_cancel).setOnClickListener(new AlbumReviseCancelListener(this));
    		
    		deleteDialog.setContentView(contentView);
    		deleteDialog.setCanceledOnTouchOutside(true); // touch dialog outside to dismiss
    		Window dw = deleteDialog.getWindow(); 
    		dw.setGravity(Gravity.BOTTOM); 
    		dw.setWindowAnimations(R.style.AnimBottom); 
    		deleteDialog.show();
    	}
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;

            case R.id.toggle_select_btn:
            	toggleSelectAll();
                break;
            
            case R.id.select_all_btn:
            	toggleSelectAll();
                break;
            
            case R.id.delete_btn:
            	showDeleteDialog();
                break;
                
            case R.id.add_image_btn:
            	Analytics.trackEvent(this, "cp_edit_album_add");
            	Intent intent = new Intent(this, ImageSelector.class);
            	// CLEAR_TOP clears any activities above an existing ImageSelector in this task.
            	// The "from_edit" extra and request code 0 mark this launch, and the result comes
            	// back to onActivityResult.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	intent.putExtra("from_edit", true);
                startActivityForResult(intent, 0);
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Select-all mode is dropped on any successful result, even one that adds no pictures.
            if (selectingAll) {
                selectingAll = false;
                selectButton.setImageResource(R.drawable.album_select_btn);
                imageGrid.clearSelection();
            }
            
            if (requestCode == 0) {
            	ArrayList<String> tmpList = data.getStringArrayListExtra("image_list");
            	// Only new paths are appended, in the order returned. With fileList [a, b] and a
            	// returned [b, c], fileList becomes [a, b, c] and the grid is rebuilt; an empty
            	// return changes nothing.
            	if (!tmpList.isEmpty()) {
            		for (int i = 0; i < tmpList.size(); i++) {
            			if (!fileList.contains(tmpList.get(i))) {
            				fileList.add(tmpList.get(i));
            			}
            		}
            		refreshGrid();
            	}
            }
        }
    }
    
    @Override
    public void onSelectionChanged(int count) {
        // For a count of 3 the label shows album_selected_number formatted with 3; a count of zero
        // hides the label and disables delete.
        if (count > 0) {
            deleteButton.setImageResource(R.drawable.album_delete_btn);
            deleteButton.setEnabled(true);
            TextView t = (TextView)findViewById(R.id.select_count_text);
            t.setVisibility(View.VISIBLE);
            t.setText(String.format(getResources().getString(R.string.album_selected_number), count));
        } else {
        	deleteButton.setImageResource(R.drawable.album_delete_btn_disable);
            deleteButton.setEnabled(false);
            TextView t = (TextView)findViewById(R.id.select_count_text);
            t.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();        
        Analytics.pauseSession(this);
        
        // An empty fileList is not written, so the stored album keeps its previous pictures.
        if (album != null && fileList != null && !fileList.isEmpty()) {
            album.setImages(fileList);
            album.save();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();        
        Analytics.resumeSession(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageGrid != null) {
            imageGrid.disableInput();
        }
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    /**
     * Also reached from the toggle button. It expects a grid to exist, and refreshGrid creates one
     * only when there are pictures.
     */
    void toggleSelectAll() {
    	Analytics.trackEvent(this, "cp_edit_album_antiselect");
        if (!selectingAll) {
            selectingAll = true;
            selectButton.setImageResource(R.drawable.album_unslect_btn);
            imageGrid.selectAll();
        } else {
            selectingAll = false;
            selectButton.setImageResource(R.drawable.album_select_btn);
            imageGrid.clearSelection();
        }
    }
}
