/*
 * Draws one textured quad, uploading its bitmap on the first draw and shifting it vertically by
 * offsetY for that draw only.
 */
package com.zenvefen.slideshow;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import java.nio.FloatBuffer;

public class TexturedQuad extends Sprite {
	private FloatBuffer vertices;
	
	public TexturedQuad(int textureId, FloatBuffer vertexBuffer, Bitmap bmp){
		this.textureId = textureId;
		this.vertices = vertexBuffer;
        this.bitmap = bmp;
        this.alpha = 1.f;
        loaded = false;
        this.offsetY =0.0f;
		
	}
	
	@Override
	public void draw(){
		
		
		// The upload waits until draw because only onDrawFrame runs on the GL thread; the
		// constructor runs on the loader or engine thread.
		if(!this.loaded){
			this.uploadTexture();
		}
		
		if(0.0f>=this.alpha){
			return;
		}
		
		// Pushing and popping the matrix stops the offsetY translation from accumulating across
		// sprites and frames.
		GLES11.glPushMatrix();
		{
			GLES11.glTranslatef(0.0f, this.offsetY, 0.0f);
			
			GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
			GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertices);
			
			GLES11.glEnable(GLES11.GL_TEXTURE_2D);
			GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
			
			// With blending on, this alpha scales the texture's opacity; the default of 1 draws it
			// opaque.
			GLES11.glColor4f(1.f, 1.f, 1.f, this.alpha);
			
			GLES11.glEnable(GLES11.GL_BLEND);
			GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
			
			GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6 );
			
			GLES11.glDisable(GLES11.GL_TEXTURE_2D);
			GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
			

			GLES11.glDisable(GLES11.GL_BLEND);
		}
		GLES11.glPopMatrix();
		
	}
	
	
}
