/*
 * Applies a visibility change queued before the delegate existed by resuming or pausing
 * owner.delegate directly, so delegate must already be set.
 */
package com.weldator.GLWallpaper;

class VisibilityTask implements Runnable {
	final DeferredGLView owner;
	final boolean visible;

	VisibilityTask(DeferredGLView owner, boolean visible) {
		this.owner = owner;
		this.visible = visible;
	}

	@Override
	public void run() {
		if (visible) {
			owner.delegate.onResume();
		} else {
			owner.delegate.onPause();
		}
	}
}
