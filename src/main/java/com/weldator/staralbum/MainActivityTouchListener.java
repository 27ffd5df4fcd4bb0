/*
 * Restarts MainActivity's timeout with 4000 on every touch and returns false, so the touched view
 * still handles the event.
 */
package com.weldator.staralbum;

import android.view.MotionEvent;
import android.view.View;

class MainActivityTouchListener implements View.OnTouchListener{
	
	final MainActivity activity;
	MainActivityTouchListener(MainActivity mainActivity) {
        activity=mainActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.resetTimeout(4000);
		return false;
	}
}
