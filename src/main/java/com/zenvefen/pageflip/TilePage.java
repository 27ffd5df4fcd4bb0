/*
 * Draws one of eight flat rectangular tiles that together cover a grid on the plane z = -12. Each
 * tile has its own six-vertex buffer and is moved as a whole by the offset, rotation, angleZ and
 * depthZ fields. Each draw points GL at that buffer, turns the tile about a vertical axis and
 * blends it with alpha. Unlike the page classes, no mirrored copy is drawn.
 */
package com.zenvefen.pageflip;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Abstraction of a flat-looking tile of the image.
 * 
 */
public class TilePage extends Page {
	
	/**
	 * Holds 18 floats: two triangles of three xyz vertices.
	 */
	private FloatBuffer vertexBuffer;
	
	public TilePage(int idx, Bitmap bitmap, int corner) {		
		this.textureId = idx;		
		// 72 = 6 vertices × 3 floats × 4 bytes; a longer vertex list would need a larger
		// allocation.
		ByteBuffer bb = ByteBuffer.allocateDirect(72); 
	    this.vertexBuffer = bb.order(ByteOrder.nativeOrder()).asFloatBuffer();	
	    this.bitmap = bitmap;

	    // corner picks the tile: 0 to 3 start at x = -6 and 4 to 7 end at x = 6, each group
	    // running from top to bottom. Any other value leaves the buffer unfilled.
	    switch (corner) {
	    	case 0:	
		    	vertexBuffer.clear();		    	
		    	// Tiles leave gaps of 0.1: this one stops at y = 4.05, while corner 1 tops out at
		    	// 3.95.
		    	vertexBuffer.put( new float[] {
		    		-6.0f, 4.05f, -12.0f,
		    		-6.0f, 12.0f, -12.0f,
		    		-2.05f, 4.05f, -12.0f,
		    		-6.0f, 12.0f, -12.0f,
		    		-2.05f, 4.05f, -12.0f,
		    		-2.05f, 12.0f, -12.0f
		    	}).position(0);
		    	break;
	    	case 1:	
		    	vertexBuffer.clear();		    	
		    	// This tile is wider and reaches x = 1.95, beside corner 5, which starts at 2.05.
		    	vertexBuffer.put( new float[] {
		    		-6.0f, 0.05f, -12.0f,
		    		-6.0f, 3.95f, -12.0f,
		    		1.95f, 0.05f, -12.0f,
		    		-6.0f, 3.95f, -12.0f,
		    		1.95f, 0.05f, -12.0f,
		    		1.95f, 3.95f, -12.0f
		    	}).position(0);
		    	break;
	    	case 2:	
		    	vertexBuffer.clear();		    	
		    	vertexBuffer.put( new float[] {
		    		-6.0f, -3.95f, -12.0f,
		    		-6.0f, -0.05f, -12.0f,
		    		-2.05f, -3.95f, -12.0f,
		    		-6.0f, -0.05f, -12.0f,
		    		-2.05f, -3.95f, -12.0f,
		    		-2.05f, -0.05f, -12.0f
		    	}).position(0);
		    	break;
	    	case 3:	
		    	vertexBuffer.clear();		    	
		    	vertexBuffer.put( new float[] {
		    		-6.0f, -12.0f, -12.0f,
		    		-6.0f, -4.05f, -12.0f,
		    		-2.05f, -12.0f, -12.0f,
		    		-6.0f, -4.05f, -12.0f,
		    		-2.05f, -12.0f, -12.0f,
		    		-2.05f, -4.05f, -12.0f
		    	}).position(0);
		    	break;
	    	case 4:	
		    	vertexBuffer.clear();		    	
		    	vertexBuffer.put( new float[] {
		    		-1.95f, 4.05f, -12.0f,
		    		-1.95f, 12.0f, -12.0f,
		    		6.0f, 4.05f, -12.0f,
		    		-1.95f, 12.0f, -12.0f,
		    		6.0f, 4.05f, -12.0f,
		    		6.0f, 12.0f, -12.0f
		    	}).position(0);
		    	break;
	    	case 5:	
		    	vertexBuffer.clear();		    	
		    	vertexBuffer.put( new float[] {
		    		2.05f, 0.05f, -12.0f,
		    		2.05f, 3.95f, -12.0f,
		    		6.0f, 0.05f, -12.0f,
		    		2.05f, 3.95f, -12.0f,
		    		6.0f, 0.05f, -12.0f,
		    		6.0f, 3.95f, -12.0f
		    	}).position(0);
		    	break;
	    	case 6:	
		    	vertexBuffer.clear();		    	
		    	// The right column splits its lower half at y = -6 instead of -4: its rows end at
		    	// -0.05 and -5.95, then at -6.05 and -12.
		    	vertexBuffer.put( new float[] {
		    		-1.95f, -5.95f, -12.0f,
		    		-1.95f, -0.05f, -12.0f,
		    		6.0f, -5.95f, -12.0f,
		    		-1.95f, -0.05f, -12.0f,
		    		6.0f, -5.95f, -12.0f,
		    		6.0f, -0.05f, -12.0f
		    	}).position(0);
		    	break;
	    	case 7:	
		    	vertexBuffer.clear();		    	
		    	vertexBuffer.put( new float[] {
		    		-1.95f, -12.0f, -12.0f,
		    		-1.95f, -6.05f, -12.0f,
		    		6.0f, -12.0f, -12.0f,
		    		-1.95f, -6.05f, -12.0f,
		    		6.0f, -12.0f, -12.0f,
		    		6.0f, -6.05f, -12.0f
		    	}).position(0);
		    	break;
	    }
		
		// Defaults: invisible and unturned, with depthZ 1 moving the tile one unit forward along z
		// at rest.
		alpha = 0.0f;
		offsetZ = 0.0f;
		rotation = 0.0f;
		depthZ = 1.0f;
		offsetX = 0.0f;
	
	}
	
	@Override
	public void draw(int id) {
		if (!textureLoaded) {
			loadTexture();
		}
		
		// The texture upload above still runs while alpha is zero.
		if (0.0f >= alpha) {
			return;
		}
		
		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);

		// The constructor left the buffer position at 0, so GL reads all 18 floats from the start.
		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, vertexBuffer);

		GLES11.glPushMatrix();

		// unitWidth * 6 is 12, the depth of the tile plane. The turn happens about the line x =
		// offsetX, z = offsetZ - 12, and angleZ acts as an x shift in the turned frame. With
		// offsetZ 0, depthZ 1 and rotation 0, a vertex at z = -12 lands at -12 + 13 - 12 = -11.
		GLES11.glTranslatef(offsetX, 0.0f, offsetZ-unitWidth*6.0f);
		GLES11.glRotatef(rotation, 0f, 1.0f, 0.0f);
		GLES11.glTranslatef(angleZ, 0.0f, depthZ+unitWidth*6.0f);
		
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, id);	 
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);  

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);		
		GLES11.glDisable(GLES11.GL_BLEND);

		GLES11.glPopMatrix();
		
	    GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
	}	
}
