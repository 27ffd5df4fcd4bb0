/*
 * Replays a queued setRenderer through the owner, so the delegate gets the renderer and is paused
 * if the engine is hidden.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class RendererTask implements Runnable {
	final GLSurfaceView.Renderer renderer;
	final DeferredGLView owner;

	RendererTask(DeferredGLView owner, GLSurfaceView.Renderer renderer) {
		this.owner = owner;
		this.renderer = renderer;
	}

	@Override
	public void run() {
		owner.setRenderer(renderer);
	}
}
