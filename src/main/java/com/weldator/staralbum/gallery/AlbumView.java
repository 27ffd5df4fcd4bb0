/*
 * Hosts the album renderer and sorts touch input between selection, pinch and ordinary gestures.
 * init and setListener must both run before enableInput, since each asserts that input is still
 * off. After a long press sets selecting, move events extend the range until the gesture ends.
 * Events with several pointers go to the pinch handler, and the rest go to the gesture detector.
 */
package com.weldator.staralbum.gallery;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.weldator.staralbum.selected.CopyOfAnd.ImageUtils;

import java.util.List;

/**
 * OpenGL view showing the album's images, with touch selection.
 */
public class AlbumView extends GLSurfaceView {

	private boolean inputEnabled = false;
	private GestureDetector gestureDetector = null;
	AlbumRenderer renderer;
	SelectionListener listener = null;
	Vibrator vibrator;
	public List<String> fileList;

	public final Handler handler = new Handler();

	boolean selecting = false;
	boolean zooming = false;

	public AlbumView(Context context) {
		super(context);
	}

	public void init(Activity context, List<String> imageList) {
		ImageUtils.assertTrue(!inputEnabled);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		gestureDetector = new GestureDetector(context,
				new AlbumGestureListener(this));
		gestureDetector.setOnDoubleTapListener(null);
		setFocusableInTouchMode(true);
		fileList = imageList;
		context.getIntent().getData();
	
		renderer = new AlbumRenderer(fileList, context, handler);
		setRenderer(renderer);
	}

	public List<String> getFileList(){
		// Returns the names of the unselected images, not the list given to init.
		return renderer.getUnselectedFiles();
	}
	
	public void selectAll() {
		renderer.selectAll();
		listener.onSelectionChanged(renderer.selectedCount);
	}

	public void clearSelection() {
		renderer.clearSelection();
		listener.onSelectionChanged(renderer.selectedCount);
	}

	public void setListener(SelectionListener listener) {
		ImageUtils.assertTrue(!inputEnabled);
		this.listener = listener;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
		// Also stops the updater thread and clears the thumbnail cache.
		renderer.stop();
	}


	private PinchHandler scaleHandler = new PinchHandler(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!inputEnabled)
			return false;
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (selecting && action == MotionEvent.ACTION_MOVE) { // in select mode
			renderer.extendSelect(event.getX(), event.getY());
			listener.onSelectionChanged(renderer.selectedCount);
			return true;
		}
		// Masked action codes are 0 for down, 1 for up, 3 for cancel and 5 or 6 for extra
		// pointers. So any action other than a plain down leaves select mode, and that event is
		// consumed.
		if (selecting && (action & 7) != 0) {
			selecting = false;
			return true;
		}
		// Checked after the selection cases, so a second finger during selection does not start a
		// pinch.
		if (event.getPointerCount() > 1) {
			return scaleHandler.handleTouch(event);
		}
		return gestureDetector.onTouchEvent(event);
	}
}
