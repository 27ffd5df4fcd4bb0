/*
 * Replays a queued setRenderMode through the owner once the delegate exists, so the mode reaches
 * the real view.
 */
package com.weldator.GLWallpaper;

class RenderModeTask implements Runnable {
	final int renderMode;
	final DeferredGLView owner;

	RenderModeTask(DeferredGLView owner, int renderMode) {
		this.owner = owner;
		this.renderMode = renderMode;
	}

	@Override
	public void run() {
		owner.setRenderMode(renderMode);
	}
}
