package com.zenvefen.pageflip;

import android.graphics.Bitmap;
import android.opengl.GLES11;
import android.opengl.GLUtils;

/**
 * Encapsulate a generic drawable entity living at various
 * points in the "board" space.
 * 
 */
public abstract class Page {
	
	public int textureId;        // 纹理ID
	public boolean textureLoaded = false;   // 是否已经加载纹理
	final public float unitWidth = 2.0f;
	final public float reflectOffset = -4.03f;
	
	public float offsetX;
	public float offsetY;
	public float offsetZ;
	public float rotation;
	public float angleZ;
	public float alpha;
	public float depthZ;
	
	Bitmap bitmap;
	
	public Page()
	{
		
	}
	
	abstract public void draw(int id);
	
	/** 
	 * Returns true if the texture has been uploaded from the bitmap.
	 */
	public boolean loadTexture() {
		boolean result = true;
		
		if (bitmap != null) {
			GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);	
			
	        // upload the bitmap into the bound texture
	        GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);
			
			GLES11.glDisable(GLES11.GL_TEXTURE_2D);			
			
			textureLoaded = true;
			 
			// 查看后回收 大图
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		} else {
			result = false;
		}
		
		return result;
	}
}
