/*
 * GLSurfaceView that serves as the real delegate; it reports the owner's engine surface holder
 * instead of a holder of its own.
 */
package com.weldator.GLWallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

class WallpaperGLView extends GLSurfaceView {
	final DeferredGLView owner;

	WallpaperGLView(DeferredGLView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public SurfaceHolder getHolder() {
		// GLSurfaceView's constructor asks for the holder before owner is set
		return owner == null ? super.getHolder() : owner.engine.getSurfaceHolder();
	}
}
