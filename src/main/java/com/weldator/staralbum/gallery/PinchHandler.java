/*
 * Turns multi-pointer events into a pinch-drag on the renderer. It computes the focus point and
 * span of the pointers and the angle between the first two pointers. While tracking, each move
 * passes the span ratio and the angle change to dragBy. beginGesture presses the tile under the
 * focus and sets the view's zooming flag, and endGesture snaps and clears it. A pointer going down
 * or up ends the current gesture and restarts it with a new baseline.
 */
package com.weldator.staralbum.gallery;

import android.util.FloatMath;
import android.view.MotionEvent;

/**
 * Handles two-finger pinch and rotate gestures on the album.
 * 
 */
class PinchHandler {
	private float initialSpan;
	private float currentSpan;
	private float startAngle;
	private float currentAngle;
	private float focusX; // focus point of the pointers
	private float focusY;
	private boolean tracking;
	final AlbumView view;

	public PinchHandler(AlbumView owner) {
		view = owner;
	}

	private boolean applyZoom() {
		float s = initialSpan > 0 ? currentSpan / initialSpan : 1;
		// initialSpan is reset after every move, so only the change since the last event is sent,
		// and dragBy adds it up. For example, a span going from 100 to 110 gives s = 1.1 and sends
		// 0.18. The angle, in contrast, is the total since the gesture began.
		float adjustedScale = (s - 1) * 1.8f;
		view.renderer.dragBy(adjustedScale, currentAngle - startAngle);
		return true;
	}

	private boolean beginGesture() {
		if (view.renderer.targetScroll >= 0) {
			return false;
		}
		view.renderer.pressAt(focusX, focusY);
		view.zooming = true;
		return true;
	}

	private void endGesture() {
		view.renderer.endDrag();
		view.zooming = false;
	}

	/**
	 * Gives the angle in degrees of the vector from pointer 1 to pointer 0, ranging from -90 up to
	 * 270. For dx = -1 and dy = 1, atan gives -45, plus 180 makes 135. It needs at least two
	 * pointers.
	 */
	private float angleOf(MotionEvent ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		if (dx > 0) {
			return (float) (180 * Math.atan(dy / dx) / Math.PI);
		}
		if (dx == 0) {
			return dy > 0 ? 90 : 270;
		}
		return 180 + (float) (180 * Math.atan(dy / dx) / Math.PI);
	}

	public boolean handleTouch(MotionEvent ev) {
		int action = ev.getActionMasked();
		boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
		boolean isCancel = action == MotionEvent.ACTION_CANCEL;
		boolean isUp = (action == MotionEvent.ACTION_UP) || isCancel;
		boolean pointerDown = action == MotionEvent.ACTION_POINTER_DOWN;
		boolean isDown = action == MotionEvent.ACTION_DOWN;

		if (isDown || isUp) {
			if (tracking) {
				endGesture();
				tracking = false;
			}
			if (isUp) {
				return true;
			}
		}

		boolean pointerChanged = pointerDown || pointerUp;

		// The pointer being lifted is left out of the focus and the span, so the divisor drops by
		// one.
		int primaryChanged = pointerUp ? ev.getActionIndex() : -1;

		// Find the focus point
		float xp = 0, yp = 0;
		int last = ev.getPointerCount();
		for (int i = 0; i < last; i++) {
			if (primaryChanged != i) {
				xp += ev.getX(i);
				yp += ev.getY(i);
			}
		}
		int divisor = pointerUp ? last - 1 : last;
		focusX = xp / divisor;
		focusY = yp / divisor;

		// Compute the distances of the points from the focus point
		float dx = 0, dy = 0;
		for (int i = 0; i < last; i++) {
			if (primaryChanged != i) {
				dx += Math.abs(ev.getX(i) - focusX);
				dy += Math.abs(ev.getY(i) - focusY);
			}
		}
		float distX = (dx / divisor) * 2;
		float distY = (dy / divisor) * 2;

		// For pointers at (0,0) and (100,0), the focus is (50,0), distX is (100/2)*2 = 100 and
		// distY is 0, giving a span of 100.
		float span = FloatMath.sqrt(distX * distX + distY * distY);
		if (tracking && (span == 0 || pointerChanged)) {
			endGesture();
			tracking = false;
		}

		if (pointerChanged) {
			currentSpan = span;
			initialSpan = span;
		}

		if (!tracking && span != 0) {
			startAngle = angleOf(ev);
			currentAngle = startAngle;
			tracking = beginGesture();
		}
		if (action == MotionEvent.ACTION_MOVE) {
			currentSpan = span;
			boolean applied = true;
			if (tracking) {
				currentAngle = angleOf(ev);
				applied = applyZoom();
			}
			if (applied) {
				initialSpan = currentSpan;
			}
		}

		return true;
	}
}
