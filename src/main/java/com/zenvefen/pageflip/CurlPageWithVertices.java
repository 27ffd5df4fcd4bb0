/*
 * Draws one textured page that stands on its bottom edge and folds about it, plus a faint mirrored
 * copy beneath it. The fold angle is held in rotation and the fade in alpha; PageValueAdapter can
 * write both. The left-side page fills two direct vertex buffers of its own, a flat rectangle and
 * a taller one. The right-side page builds none and draws with whatever vertex pointer is current.
 * The texture is uploaded lazily on the first draw.
 */
package com.zenvefen.pageflip;

import android.graphics.Bitmap;
import android.opengl.GLES11;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CurlPageWithVertices extends Page {

	/**
	 * Fixed turn about the vertical axis in degrees, chosen by side: 18 on the left and -10 on the
	 * right.
	 */
	private float angleY;
	
	/**
	 * Two triangles of six vertices, three floats each, covering x -1.8..1.8 and y -2.0..1.6 in
	 * the plane z = -6.
	 */
	private float[] vertices = {
    		-1.8f, -2.0f, -6.0f,
    		-1.8f, 1.6f, -6.0f,
    		1.8f, -2.0f, -6.0f,
    		-1.8f, 1.6f, -6.0f,
    		1.8f, -2.0f, -6.0f,
    		1.8f, 1.6f, -6.0f
	};
	
    /**
     * The same rectangle with its top edge raised from 1.6 to 2.8; only the left side fills a
     * buffer from it.
     */
    private float[] curledVertices = {
    		-1.8f, -2.0f, -6.0f,
    		-1.8f, 2.8f, -6.0f,
    		1.8f, -2.0f, -6.0f,
    		-1.8f, 2.8f, -6.0f,
    		1.8f, -2.0f, -6.0f,
    		1.8f, 2.8f, -6.0f
    };
    
	private FloatBuffer vertexBuffer = null;
    private FloatBuffer curledBuffer = null;
	
	public CurlPageWithVertices(int idx, Bitmap pic, Side side) {		
		this.textureId = idx;		
		this.bitmap = pic;	

    	if (Side.MD_LEFT == side) {
    		
    	    // allocate direct vertex buffers
    	    vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    	    vertexBuffer.clear();
    	    // put leaves the position at 18, and GL reads from the current position, so
    	    // position(0) is needed for the vertices to be read from the start.
    	    vertexBuffer.put(vertices).position(0);
    	    
    	    curledBuffer = ByteBuffer.allocateDirect(curledVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    	    curledBuffer.clear();
    	    curledBuffer.put(curledVertices).position(0);
    	    
    		angleY = 18.0f;   
        	offsetX = -1.5f;
        	offsetZ = -0.6f;
    	} else {
    		angleY = -10.0f;   
        	offsetX = 1.5f;
        	offsetZ = -1.4f;
    	}

		rotation = -90.0f;  // angleX初始为-90度
		// Starts invisible: draw skips all GL drawing until alpha rises above zero.
		alpha = 0.0f;
	}

	@Override
	public void draw(int id) {
		if (!textureLoaded) {
			loadTexture();
		}
		
		// The texture upload above still runs before this return, so an invisible page gets its
		// texture on its first frame.
		if (0.0f >= alpha) {
			return;
		}

		GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);

		if (vertexBuffer != null) {    	    	
    		GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, vertexBuffer);
		}	
		
		GLES11.glPushMatrix();

		GLES11.glTranslatef(offsetX, 0.0f, offsetZ);
		
		// unitWidth * 3 is 6, the depth of the vertex plane, so this sandwich turns the page by
		// angleY about the vertical line x = 0, z = -6 and not about the eye.
		GLES11.glTranslatef(0.0f, 0.0f, -unitWidth * 3.0f);
		GLES11.glRotatef(angleY, 0f, 1.0f, 0.0f);
		GLES11.glTranslatef(0.0f, 0.0f, unitWidth * 3.0f);		
		
		// Hinge on the bottom edge: the shift by (0, -2, -6) puts the pivot on the line y = -2, z
		// = -6, where the quad's lower edge lies. A rotation of -90 lays the page flat and 0
		// stands it upright.
		GLES11.glTranslatef(0.0f, -unitWidth, -unitWidth * 3.0f);		
		GLES11.glRotatef(rotation, 1.0f, 0.0f, 0.0f);
		GLES11.glTranslatef(0.0f, unitWidth, unitWidth * 3.0f);
		
		GLES11.glEnable(GLES11.GL_TEXTURE_2D);
		// Binds the id argument, not textureId, so the caller chooses which texture appears.
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, id);	 
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GLES11.glEnable(GLES11.GL_BLEND);
		GLES11.glBlendFunc(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);  
		
		// Mirror: the y scale of -1 followed by the -4.03 shift sends a point at y = -2.0 to 2.0 -
		// 4.03 = -2.03, just under the page. The copy is drawn at 30% of alpha.
		GLES11.glTranslatef(0.0f, reflectOffset, -0.0f);		 
		GLES11.glScalef(1.0f, -1.0f, 1.0f);
		
		GLES11.glTranslatef(0.0f, -unitWidth, -unitWidth * 3.0f); 		 
		GLES11.glRotatef(rotation * 2.0f, 1.0f, 0.0f, 0.0f);
		GLES11.glTranslatef(0.0f, unitWidth, unitWidth * 3.0f);
		GLES11.glColor4f(1.0f, 1.0f, 1.0f, alpha * 0.3f);
		GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6); 

		GLES11.glDisable(GLES11.GL_TEXTURE_2D);		
		GLES11.glDisable(GLES11.GL_BLEND);

		GLES11.glPopMatrix();
		
		if (vertexBuffer != null) {
	        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, curledBuffer);
		}
		
	    GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);
	}

}
