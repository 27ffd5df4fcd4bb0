/*
 * In mode 1, updates the poller, then updates it once more if needsUpdate still reports pending
 * work.
 */
package com.weldator.staralbum;

class MainActivityPollTask implements Runnable{
	final MainActivity activity;
	MainActivityPollTask(MainActivity mainActivity) {
		activity=mainActivity;
    }

	@Override
	public void run() {
		if (activity.mode == 1) {
			activity.poller.update();
			if(activity.poller.needsUpdate()){
				activity.poller.update();
			}
		}
	}
}
