/*
 * Replays a queued setEGLConfigChooser(EGLConfigChooser) through the owner, keeping it ahead of
 * any setRenderer that was queued after it.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class ConfigChooserTask implements Runnable {
	final GLSurfaceView.EGLConfigChooser configChooser;
	final DeferredGLView owner;

	ConfigChooserTask(DeferredGLView owner, GLSurfaceView.EGLConfigChooser configChooser) {
		this.owner = owner;
		this.configChooser = configChooser;
	}

	@Override
	public void run() {
		owner.setEGLConfigChooser(configChooser);
	}
}
