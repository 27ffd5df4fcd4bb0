/*
 * Gesture callbacks Scene consults before its nodes; a true result from onDown, onSingleTapUp or
 * onFling marks the event handled, so the nodes are skipped.
 */
package com.weldator.ku3d.render;

import android.view.MotionEvent;

public interface GestureHandler {

    void onShowPress(MotionEvent event);

    boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onLongPress(MotionEvent event);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    boolean onDown(MotionEvent event);

    boolean onSingleTapUp(MotionEvent event);
}
