/*
 * Dispatches messages to MainActivity by code. Codes 0 and 9 call reset, 1 advances, 6 enables the
 * start button, 7 pauses polling and then updates the poller, and 8 computes the page view's
 * on-screen centre as the pivot. Other codes are ignored.
 */
package com.weldator.staralbum;

import android.os.Handler;
import android.os.Message;

class MainActivityHandler extends Handler{
	final MainActivity activity;
	MainActivityHandler(MainActivity mainActivity) {
		activity=mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.reset();
			break;
		case 1:
			activity.advance();
			break;
		case 7:
			activity.pausePoll();
			activity.poller.update();
			break;
		case 6:
			activity.startButton.setEnabled(true);
			break;
		case 8:
			// Wait until the page view has been laid out below y = 300
			if (activity.pivotY < 300) {
				// The pivot is the view centre in screen pixels; for example, height 400 at screen
				// y 100 gives pivotY 300, which ends the retries.
				int vw = activity.pageView.getMeasuredWidth();
				int vh = activity.pageView.getMeasuredHeight();

				int loc[] = new int[2];
				activity.pageView.getLocationOnScreen(loc);
				activity.pivotX = vw / 2 + loc[0];
				activity.pivotY = vh / 2 + loc[1];
				if (activity.pivotY < 300) {
					sendEmptyMessageDelayed(8, 200);
				}
			}
			// Reset runs only once the pivot has settled and no view is active; a pass that
			// schedules a retry does nothing more.
			if (activity.pivotY >= 300 && activity.activeView == null) {
				activity.reset();
			}
			break;
		case 9:
			activity.reset();
			break;

		}
	}
	
}
