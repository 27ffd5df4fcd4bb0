/*
 * Shows a grid of images from external storage on an OpenGL surface and lets the user select them
 * by tapping, long-press dragging or pinching. initialize builds the image list and
 * AlbumGridRenderer and must run while input is disabled, as must setListener; only then should
 * enableInput be called. onTouchEvent sends each event, while input is enabled, to drag extension,
 * ScaleRotateHandler or the GestureDetector, and those helpers change state through this class's
 * package-private fields. Selection changes reach the SelectionListener as the renderer's
 * selectedCount.
 */
package com.weldator.staralbum.selected;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.weldator.staralbum.selected.CopyOfAnd.ImageManager;
import com.weldator.staralbum.selected.CopyOfAnd.ImageManager.ImageListParam;
import com.weldator.staralbum.selected.CopyOfAnd.StorageScope;
import com.weldator.staralbum.selected.CopyOfAnd.ImageUtils;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;

import java.util.ArrayList;

public class ImageGridView extends GLSurfaceView
    implements ReadyCallback {
  /**
   * While false, onTouchEvent returns false and no handler sees the event.
   */
  private boolean inputEnabled = false;
  private GestureDetector gestureDetector = null;
  private ImageListParam imageListParam;
  public AlbumSource imageList;
  AlbumGridRenderer renderer;
  SelectionListener listener = null;
  Vibrator vibrator;
  public final Handler handler = new Handler();
  /**
   * Set by GestureHandler.onLongPress and cleared in onTouchEvent when the drag ends; while true,
   * moves extend the selection instead of scrolling.
   */
  boolean dragging = false;
  /**
   * Set and cleared by ScaleRotateHandler; while true, GestureHandler ignores long presses and
   * taps.
   */
  boolean scaling = false;

  private ScaleRotateHandler scaleHandler = new ScaleRotateHandler(this);

  public ImageGridView(Context context) {
    super(context);
  }

  @Override
  public void execute() {
    this.listener.onCleared();
  }

  public void setCurrentIndex(int setindex) {
    // Input is off while the renderer switches groups and is enabled afterwards whatever its
    // earlier state.
    disableInput();
    this.renderer.onGroupToggled(setindex);
    enableInput();
  }

  public void initialize(Activity activity , int selectIndex){
    ImageUtils.assertTrue(!inputEnabled);
    
    vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    gestureDetector = new GestureDetector(activity, new GestureHandler(this));
    gestureDetector.setOnDoubleTapListener(null);
    setFocusableInTouchMode(true);
    // A list left from an earlier call is closed before being replaced.
    if (imageList != null) {
      imageList.close();
      imageList = null;
    }
    Intent intent = activity.getIntent();
    Uri bucketUri = intent.getData();
    // With no data URI, or no bucketId query parameter, bucketId is null and passed on as null.
    String bucketId = bucketUri == null ? null : bucketUri.getQueryParameter("bucketId");
    imageListParam = ImageManager.createListParam(StorageScope.EXTERNAL, 1, 2, bucketId);
    imageList = ImageManager.createImageList(activity.getContentResolver(), imageListParam);
    this.renderer = new AlbumGridRenderer(imageList, activity, handler, selectIndex);
    this.renderer.setCallback(this);
    this.setRenderer(this.renderer);
    return;
  }
  
  public ArrayList<String> getFileList() {
    return this.renderer.getSelectedNames();
  }

  public void refreshSelection() {
    this.renderer.clearSelection();
    this.listener.onItemSelected(this.renderer.selectedCount);
  }

  public void setListener(SelectionListener listener) {
    ImageUtils.assertTrue(!inputEnabled);
    this.listener = listener;
  }

  public void enableInput() {
    this.inputEnabled = true;
  }

  public void disableInput() {
    this.inputEnabled = false;
  }

  public void release() {
    // Input is disabled first so no touch event reaches the renderer while it is released;
    // renderer is used without a null check, so initialize must have run.
    this.inputEnabled = false;

    if (this.imageList != null) {
      this.imageList.close();
      this.imageList = null;
    }

    this.renderer.release();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean consumed = false;

    int action;
    if (inputEnabled) {
      // ACTION_MASK strips the pointer index so multi-touch actions compare equal to their base
      // codes.
      action = event.getAction() & MotionEvent.ACTION_MASK;
      if (dragging && action == MotionEvent.ACTION_MOVE) {
        renderer.extendSelection(event.getX(), event.getY());
        listener.onItemSelected(renderer.selectedCount);
        consumed = true;
      } else if (dragging && (action & 7) != 0) {
        dragging = false;
        consumed = true;
      } else if (event.getPointerCount() > 1) {
        consumed = scaleHandler.onTouch(event);
      } else {
        consumed = gestureDetector.onTouchEvent(event);
      }
    }
    return consumed;
  }
}
