/*
 * Replays a queued setDebugFlags through the owner, which forwards it to the delegate once that
 * exists.
 */
package com.weldator.GLWallpaper;

class DebugFlagsTask implements Runnable {
	final int debugFlags;
	final DeferredGLView owner;

	DebugFlagsTask(DeferredGLView owner, int debugFlags) {
		this.owner = owner;
		this.debugFlags = debugFlags;
	}

	@Override
	public void run() {
		owner.setDebugFlags(debugFlags);
	}
}
