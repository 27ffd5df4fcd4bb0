/*
 * Turns touch events with two or more pointers into combined scale and rotation steps for the
 * renderer. onTouch computes the focus point and finger span on each event, starts a pinch through
 * beginScale once the span is nonzero, feeds each move to applyScale, and ends the pinch through
 * endScale on down, up, cancel or whenever a pointer is added or removed. While a pinch is active
 * the view's scaling flag stays set, so GestureHandler ignores taps and long presses.
 */
package com.weldator.staralbum.selected;

import android.util.FloatMath;
import android.view.MotionEvent;

class ScaleRotateHandler {
  final ImageGridView view;
  /** Span (length between fingers) at the previous update */
  private float baseSpan;
  /** Current span */
  private float currentSpan;
  /** Current angle of the line between the first two pointers */
  private float currentAngle;
  /** Angle of the line between the first two pointers when scaling began */
  private float initialAngle;
  /** Current focus X */
  private float focusX;
  /** Current focus Y */
  private float focusY;
  /** Whether scale-and-rotate (pinch) operation is currently active */
  private boolean scaleActive;

  public ScaleRotateHandler(ImageGridView view) {
    this.view = view;
  }

  private boolean applyScale() {
	  float scaleSensitivity = 1.8f;
	  // Scale is relative to the previous move, not the pinch start: baseSpan 100 and currentSpan
	  // 110 give 1.1, then (1.1 - 1) * 1.8 = 0.18 goes to dragBy; no change or a zero baseSpan
	  // gives 0. The angle is measured from the pinch start, so it accumulates.
	  float scale = baseSpan > 0 ? currentSpan / baseSpan : 1.0f;
	  scale = (scale - 1.0f) * scaleSensitivity;
	  float angle = currentAngle - initialAngle;
	  view.renderer.dragBy(scale, angle);
	  return true;
  }

  private boolean beginScale() {
    // The pinch starts only while renderer.targetScroll is negative; otherwise scaleActive stays
    // false and moves are consumed without effect.
    if (view.renderer.targetScroll < 0) {
      view.renderer.pressAt(focusX, focusY);
      view.scaling = true;
      return true;
    }
    return false;
  }

  private void endScale() {
    view.renderer.endDrag();
    view.scaling = false;
  }

  /**
   * Gives the direction in degrees from pointer 1 to pointer 0: between -90 and 90 when dx is
   * positive, between 90 and 270 through the +180 shift when negative, and 90 or 270 when
   * vertical, with coincident pointers giving 270.
   */
  private float computeAngle(MotionEvent event) {
    float dx = event.getX(0) - event.getX(1);
    float dy = event.getY(0) - event.getY(1);
    if (dx > 0) {
      return (float) (Math.atan(dy / dx) * 180 / Math.PI);
    }
    if (dx == 0) {
      return dy > 0 ? 90.0f : 270.0f;
    }
    return (float) (Math.atan(dy / dx) * 180 / Math.PI) + 180;
  }

  public boolean onTouch(MotionEvent event) {
    int action = event.getActionMasked();
    
    boolean cancelled = (action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP);
    if (action == MotionEvent.ACTION_DOWN || cancelled) {
      if (scaleActive) {
        endScale();
        scaleActive = false;
      }
      if (cancelled) {
        return true;
      }
    }

    boolean shouldRotate = (action == MotionEvent.ACTION_POINTER_UP) || (action == MotionEvent.ACTION_POINTER_DOWN);
    boolean handled = false;
    // On POINTER_UP the lifting pointer is left out of focus and span, and div drops by one to
    // match.
    int skip = (action == MotionEvent.ACTION_POINTER_UP) ? event.getActionIndex() : -1;

    int pointerCount = event.getPointerCount();
    float sx = 0;
    float sy = 0;
    for (int i = 0 ; i < pointerCount; i++) {
      if (skip == i) {
        continue;
      }
      sx += event.getX(i);
      sy += event.getY(i);
    }
    int div = (action == MotionEvent.ACTION_POINTER_UP) ? pointerCount - 1 : pointerCount;
    focusX = sx / div;
    focusY = sy / div;
    sx = 0;
    sy = 0;
    for (int i = 0 ; i < pointerCount; i++) 
    {
      if (skip == i) {
        continue;
      }
      sx += Math.abs(event.getX(i) - focusX);
      sy += Math.abs(event.getY(i) - focusY);
    }
    // Span is twice the mean absolute offset from the focus on each axis, combined with
    // Pythagoras: pointers at (0,0) and (100,0) give focus (50,0), sx 100, sy 0, span 100.
    sx = sx / div * 2;
    sy = sy / div * 2;
    float span = FloatMath.sqrt(sx * sx + sy * sy);
    // Adding or removing a pointer ends the current pinch and resets both spans, so the next pinch
    // starts from the new set of fingers without a jump in scale.
    if (scaleActive && (span == 0 || shouldRotate)) {
      endScale();
      scaleActive = false;
    }

    if (shouldRotate) {
      currentSpan = span;
      baseSpan = span;
    }

    if (!scaleActive && span != 0) {
      currentAngle = computeAngle(event);
      initialAngle = currentAngle;
      scaleActive = beginScale();
    }

    if (action == MotionEvent.ACTION_MOVE) {
      currentSpan = span;
      if (scaleActive) {
        currentAngle = computeAngle(event);
        handled = applyScale();
      } else {
        handled = true;
      }
      // handled is true on every move, so baseSpan always follows span and the next applyScale
      // sees only the change since this event.
      if (handled) {
        baseSpan = span;
      }
    }
    // Every path returns true, so ImageGridView treats each multi-pointer event as consumed.
    return true;
  }
}
