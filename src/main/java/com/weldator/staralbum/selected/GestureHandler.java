/*
 * Turns single-pointer gestures from Android's GestureDetector into grid actions: a press calls
 * startFling, flings and scrolls move the grid vertically, a long press may start drag selection,
 * and a tap toggles one item. It reads and writes the view's dragging and scaling flags, which
 * ImageGridView and ScaleRotateHandler also use, and reports each selection change to the view's
 * listener as the renderer's selectedCount.
 */
package com.weldator.staralbum.selected;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {
  final ImageGridView view;

  GestureHandler(ImageGridView view) {
    this.view = view;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    return true;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // Returning true makes ImageGridView.onTouchEvent consume the down event, so the view keeps
    // receiving the rest of the gesture.
    view.renderer.startFling();
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    // Only the vertical velocity is passed on, so the grid moves along one axis.
    view.renderer.scrollBy(velocityY);
    view.computeScroll();
    return true;
  }

  @Override
  public void onLongPress(MotionEvent event) {
    // Long presses are ignored during a pinch; dragging becomes true only if selectAt reports a
    // hit, and then the vibration marks that later moves will extend the selection in
    // ImageGridView.onTouchEvent.
    if (!view.scaling) {
      view.dragging = view.renderer.selectAt(event.getX(), event.getY());
      view.listener.onItemSelected(view.renderer.selectedCount);
      if (view.dragging) {
        view.vibrator.vibrate(150);
      }
      view.performLongClick();
    }
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	// distanceY is the finger travel since the previous scroll callback, so the layout follows the
	// finger step by step.
	view.renderer.layout.scrollBy(distanceY);
    view.invalidate();
    return true;
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    if (!view.scaling) {
      // A tap toggles an item only while renderer.targetScroll is negative; otherwise it is still
      // consumed but changes nothing.
      if (view.renderer.targetScroll < 0) {
        view.renderer.toggleAt(event.getX(), event.getY());
        view.listener.onItemSelected(view.renderer.selectedCount);
      }
    }
    return true;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event) {
    return false;
  }
}
