/*
 * Replays a queued setEGLContextFactory through the owner; replay follows queue order, so it still
 * comes before any setRenderer queued after it.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class ContextFactoryTask implements Runnable {
	final GLSurfaceView.EGLContextFactory factory;
	final DeferredGLView owner;

	ContextFactoryTask(DeferredGLView owner, GLSurfaceView.EGLContextFactory factory) {
		this.owner = owner;
		this.factory = factory;
	}

	@Override
	public void run() {
		owner.setEGLContextFactory(factory);
	}
}
