/*
 * Replays the boolean setEGLConfigChooser overload through the owner, passing the flag on exactly
 * as it was given.
 */
package com.weldator.GLWallpaper;

class TranslucentConfigTask implements Runnable {
	final boolean translucent;
	final DeferredGLView owner;

	TranslucentConfigTask(DeferredGLView owner, boolean translucent) {
		this.owner = owner;
		this.translucent = translucent;
	}

	@Override
	public void run() {
		owner.setEGLConfigChooser(translucent);
	}
}
