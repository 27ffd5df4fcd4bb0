/*
 * Draws a page that swings about a vertical axis, with a mirrored copy below it at 30% alpha. It
 * sets no vertex pointer of its own, so it draws six vertices from whatever array the GL state
 * already holds.
 */
package com.zenvefen.pageflip;

import android.graphics.Bitmap;
import android.opengl.GLES11;

/** 
 * 翻转页面
 *
 */
public class FlipPage extends Page {

	public FlipPage(int idx, Bitmap pic, Side side) {		
		this.textureId = idx;		
		this.bitmap = pic;		

		// Left pages start turned 180 degrees and shifted to x = 5, right pages -180 degrees and x
		// = -5, so the two starting poses mirror each other.
		if (Side.MD_LEFT == side) {
        	rotation = 180.0f;   
        	offsetX = 5.0f;
    	} else {
    		rotation = -180.0f;   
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

		GLES11.glTranslatef(offsetX, 0.0f, -0.0f);
		
		// -unitWidth * 3 is -6, so the page turns about the vertical line through z = -6 after the
		// side offset has been applied.
		GLES11.glTranslatef(0.0f, 0.0f, -unitWidth * 3.0f);
		GLES11.glRotatef(rotation, 0f, 1.0f, 0.0f);
		GLES11.glTranslatef(0.0f, 0.0f, unitWidth * 3.0f);	

		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, id);	 
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);  

		GLES11.glTranslatef(0.0f, reflectOffset, -0.0f);		// 垂直翻转 
		GLES11.glScalef(1.0f, -1.0f, 1.0f);		
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha * 0.3f);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6); 

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);		
		GLES11.glDisable(GLES11.GL_BLEND);

		GLES11.glPopMatrix();
	}
}
