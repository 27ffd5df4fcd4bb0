/*
 * TimerTask run on the Timer thread at each tick. It only posts step code 1 for plus or 0 for
 * minus to the selector's handler, leaving the view changes to that handler's thread.
 */
package com.weldator.staralbum.ui;

import android.view.View;

import java.util.TimerTask;

class RepeatTask extends TimerTask {
	final DataSelector selector;
	final View view;
	
	RepeatTask(DataSelector selector, View view) {
		this.selector = selector;
		this.view = view;
	}
	
	@Override
	public void run() {
		if (view == selector.plusButton) {
			selector.handler.sendEmptyMessage(1);
		} else if (view == selector.minusButton) {
			selector.handler.sendEmptyMessage(0);
		}
	}

}
