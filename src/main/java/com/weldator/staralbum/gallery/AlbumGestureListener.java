/*
 * Routes single-pointer gestures to the view's renderer. A touch-down stops any running fling, a
 * fling starts one, and a scroll moves the layout directly. A long press starts range selection
 * with a short vibration, and a tap toggles one item. Taps and long presses are ignored while a
 * pinch is active.
 */
package com.weldator.staralbum.gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for handling all gestures for the main view
 */
class AlbumGestureListener extends GestureDetector.SimpleOnGestureListener {
	final AlbumView view;

	AlbumGestureListener(AlbumView view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		view.renderer.cancelLoad();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		view.renderer.scrollBy(vy);
		view.computeScroll();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (!view.zooming) {
			view.selecting = view.renderer.beginSelect(e.getX(), e.getY());
			// The view's listener must be set through setListener before input arrives, or this
			// call throws a NullPointerException.
			view.listener.onSelectionChanged(view.renderer.selectedCount);
			if (view.selecting) {
				view.vibrator.vibrate(150);
			}
			view.performLongClick();
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// targetScroll stays at -1 except while a snap after a pinch is animating, so taps during
		// that snap are dropped.
		if (!view.zooming && !(view.renderer.targetScroll >= 0)) {
			view.renderer.toggleAt(e.getX(), e.getY());
			view.listener.onSelectionChanged(view.renderer.selectedCount);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		view.renderer.camera.scrollBy(dy);
		view.invalidate();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
