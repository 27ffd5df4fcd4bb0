/*
 * Holds the arguments of a surfaceChanged that arrived before the delegate existed; run() passes
 * the same holder, format, width and height back to the owner to forward.
 */
package com.weldator.GLWallpaper;

import android.view.SurfaceHolder;

class SurfaceChangedTask implements Runnable {
	final int width;
	final int height;
	final DeferredGLView owner;
	final int format;
	final SurfaceHolder holder;

	SurfaceChangedTask(DeferredGLView owner, SurfaceHolder holder, int format,
			int width, int height) {
		this.owner = owner;
		this.holder = holder;
		this.format = format;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		owner.surfaceChanged(holder, format, width, height);
	}
}
