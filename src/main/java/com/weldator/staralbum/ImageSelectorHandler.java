/*
 * On any message, shows exactly one sort button: the sortByTime button when sortMode is 1,
 * otherwise the sortByDir button, and hides the other.
 */
package com.weldator.staralbum;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ImageSelectorHandler extends Handler{
	final ImageSelector activity;
	ImageSelectorHandler(ImageSelector imageSelector) {
		activity=imageSelector;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.sortMode == 1) {
			activity.sortByTimeButton.setVisibility(View.VISIBLE);
			activity.sortByDirButton.setVisibility(View.GONE);
		} else {
			activity.sortByDirButton.setVisibility(View.VISIBLE);
			activity.sortByTimeButton.setVisibility(View.GONE);
		}
	}
}
