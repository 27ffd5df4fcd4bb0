/*
 * Replays a queued setEGLWindowSurfaceFactory through the owner and keeps its place in the queue
 * relative to the setRenderer replay.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class WindowSurfaceFactoryTask implements Runnable {
	final GLSurfaceView.EGLWindowSurfaceFactory factory;
	final DeferredGLView owner;

	WindowSurfaceFactoryTask(DeferredGLView owner,
			GLSurfaceView.EGLWindowSurfaceFactory factory) {
		this.owner = owner;
		this.factory = factory;
	}

	@Override
	public void run() {
		owner.setEGLWindowSurfaceFactory(factory);
	}
}
