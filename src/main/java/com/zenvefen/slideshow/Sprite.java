/*
 * Base for drawable quads: subclasses draw, and uploadTexture moves a held bitmap into the GL
 * texture once, then recycles it.
 */
package com.zenvefen.slideshow;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

public abstract class Sprite {

	public int textureId;
	Bitmap bitmap;
	public boolean loaded = false;
	public float offsetY;
	public float position =0.0f;
	public float alpha;
	
	abstract public void draw();
	
	/**
	 * Must run on the GL thread; with no bitmap it returns false and loaded stays false, so
	 * drawing retries.
	 */
	public boolean uploadTexture() {
		if (null != bitmap) {
			GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);

			GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap,
					0);

			GLES11.glDisable(GLES11.GL_TEXTURE_2D);
			loaded = true;// ensure the bitmap is uploaded only once
			if (null!= bitmap && !bitmap.isRecycled()){
				bitmap.recycle();
				bitmap = null;
			}
			
			return true;
		}
		return false;
	}

	
}
