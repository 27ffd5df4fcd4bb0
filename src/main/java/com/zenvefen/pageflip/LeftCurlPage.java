/*
 * Draws a page that first turns a few degrees about a vertical axis and then rolls in its own
 * plane about one bottom corner, plus a faint mirrored copy. The side picks the sign of both
 * angles and which corner serves as the pivot.
 */
package com.zenvefen.pageflip;

import android.graphics.Bitmap;
import android.opengl.GLES11;

public class LeftCurlPage extends Page {

	/**
	 * x distance used to place the roll pivot; the pivot ends up at x = -pivotOffset.
	 */
	private float pivotOffset;	
	
	public LeftCurlPage(int texId, Bitmap pic, Side side) {
    	this.textureId = texId;
    	this.bitmap = pic;
    	
        // 根据看到方向设置不同角度和图片位置
    	if (Side.MD_LEFT == side) {
    		rotation = 6.0f;  
        	angleZ = -90.0f;        	
        	pivotOffset = -1.8f;   // 绕点
        	offsetX = 5.0f;
    	} else {
    		rotation = -6.0f;  
        	angleZ = 90.0f;        	 
        	pivotOffset = 1.8f;
        	offsetX = -5.0f;
    	}

    	alpha = 0.0f; 
	}
	
	@Override
	public void draw(int id) {
		if (!textureLoaded) {
			loadTexture();
		}
		
		if (0.0f >= alpha) {
			return;
		}

		GLES11.glPushMatrix();

		// 位置
		GLES11.glTranslatef(offsetX, 0.0f, offsetZ);
		
		// 旋转
		GLES11.glTranslatef(0.0f, 0.0f, -unitWidth * 3.0f);
		GLES11.glRotatef(rotation, 0f, 1.0f, 0.0f);
		GLES11.glTranslatef(0.0f, 0.0f, unitWidth * 3.0f);

		// With unitWidth 2, the Z rotation pivots at (-pivotOffset, -2). On the left side,
		// pivotOffset -1.8 gives (1.8, -2), the bottom-right corner of a 3.6-wide page, and angleZ
		// -90 turns the page a quarter turn about that point.
		GLES11.glTranslatef(-pivotOffset, -unitWidth, 0.0f);		 
		GLES11.glRotatef(angleZ, 0.0f, 0.0f, 1.0f);
		GLES11.glTranslatef(pivotOffset, unitWidth, 0.0f);
		
		// 画正面
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, id);		 
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);

		// 画倒影
		GLES11.glTranslatef(0.0f, reflectOffset, -0.0f);
		GLES11.glScalef(1.0f, -1.0f, 1.0f);
		GLES11.glTranslatef(-pivotOffset, -unitWidth, 0.0f); 	
		// After the mirror, the copy reuses the same pivot offsets but rolls by twice angleZ.
		GLES11.glRotatef(angleZ * 2.0f, 0.0f, 0.0f, 1.0f);
		GLES11.glTranslatef(pivotOffset, unitWidth, 0.0f);
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha * 0.3f);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);		

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);
		GLES11.glDisable(GLES11.GL_BLEND);

		GLES11.glPopMatrix();
	}
}
