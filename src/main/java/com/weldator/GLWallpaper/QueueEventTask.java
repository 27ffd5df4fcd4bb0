/*
 * Replays an event queued before the delegate existed, handing it through the owner to the
 * delegate's GL thread.
 */
package com.weldator.GLWallpaper;

class QueueEventTask implements Runnable {
	final Runnable event;
	final DeferredGLView owner;

	QueueEventTask(DeferredGLView owner, Runnable event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		owner.queueEvent(event);
	}
}
