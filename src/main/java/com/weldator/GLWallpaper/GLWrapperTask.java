/*
 * Deferred setGLWrapper call; run() re-enters the owner, which hands the wrapper to the delegate
 * once it exists.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class GLWrapperTask implements Runnable {
	final GLSurfaceView.GLWrapper wrapper;
	final DeferredGLView owner;

	GLWrapperTask(DeferredGLView owner, GLSurfaceView.GLWrapper wrapper) {
		this.owner = owner;
		this.wrapper = wrapper;
	}

	@Override
	public void run() {
		owner.setGLWrapper(wrapper);
	}
}
