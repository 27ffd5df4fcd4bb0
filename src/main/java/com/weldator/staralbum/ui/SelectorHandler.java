/*
 * Handler that turns step code 0 into decrement and 1 into increment, running them on its own
 * Looper thread and ignoring other codes.
 */
package com.weldator.staralbum.ui;

import android.os.Handler;
import android.os.Message;

class SelectorHandler extends Handler {
	final DataSelector selector;
	
	SelectorHandler(DataSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) selector.decrement();
		else if (msg.what == 1) selector.increment();
	}
}
