/*
 * Draws a fixed two-triangle shape from a caller-supplied vertex buffer, coloured grey with alpha
 * alternating between 0.8 and 0 per vertex and alpha-blended, so it fades across its extent.
 */
package com.zenvefen.slideshow;

import android.opengl.GLES11;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ColorQuad extends Sprite {
	private FloatBuffer vertices;
	private float[] colors = {
			0.4f,0.4f,0.4f,0.8f,
			0.4f,0.4f,0.4f,0.0f,
			0.4f,0.4f,0.4f,0.8f,
			0.4f,0.4f,0.4f,0.0f,
			0.4f,0.4f,0.4f,0.8f,
			0.4f,0.4f,0.4f,0.0f};
	private FloatBuffer colorBuffer;
	
	public ColorQuad(FloatBuffer vertexBuffer){
		this.vertices = vertexBuffer;
		
		// glColorPointer reads from a direct, native-order buffer, and resetting the position to 0
		// makes GL start at the first colour.
		this.colorBuffer = ByteBuffer.allocateDirect(this.colors.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.colorBuffer.clear();
		this.colorBuffer.put(colors).position(0);
	}
	
	@Override
	public void draw(){
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertices);
		
		GLES11.glEnableClientState(GLES11.GL_COLOR_ARRAY);
		GLES11.glColorPointer(4, GLES11.GL_FLOAT, 0, this.colorBuffer);
		
		GLES11.glEnable(GLES11.GL_BLEND);
        GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);
		
		GLES11.glDisable(GLES11.GL_BLEND);
		
		GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
		// Turning the colour array off stops these colours from replacing the single glColor4f
		// colour that later sprites set.
		GLES11.glDisableClientState(GLES11.GL_COLOR_ARRAY);
		
	}
}
