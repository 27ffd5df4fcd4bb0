/*
 * Replays a queued setEGLContextClientVersion through the owner, which then invokes it on the
 * delegate reflectively.
 */
package com.weldator.GLWallpaper;

class ContextVersionTask implements Runnable {
	final int version;
	final DeferredGLView owner;

	ContextVersionTask(DeferredGLView owner, int version) {
		this.owner = owner;
		this.version = version;
	}

	@Override
	public void run() {
		owner.setEGLContextClientVersion(version);
	}
}
