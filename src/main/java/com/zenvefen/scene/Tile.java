/*
 * Holds one grid cell's quad and its flip state for each side, and draws it rotated about its own
 * center. The angles and alphas arrays are indexed by the side numbers the caller passes, so one
 * tile carries state for both textures.
 */
package com.zenvefen.scene;

import android.opengl.GLES11;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Tile {
    /**
     * 72 bytes hold 6 vertices of 3 floats, two triangles; texCoords holds 6 pairs in 48 bytes.
     */
    public FloatBuffer vertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
    public FloatBuffer texCoords = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
    public float[] angles = new float[2];
    public float[] alphas = new float[2];
    public float[] axes = new float[3];
    public float[] centers = new float[3];
    /**
     * Start time on the owning scroller's clock; active tiles are sorted by it.
     */
    public int order;

    public Tile(int index, GridGeometry geom) {
        geom.fill(index, this.vertices, this.texCoords, this.centers);
    }

    public void drawFront(int sideFront, int sideBack) {
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertices);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, this.texCoords);
        GLES11.glPushMatrix();
        GLES11.glColor4f(1.0f, 1.0f, 1.0f, this.alphas[sideFront]);
        // Translate to the center, rotate, translate back, so the tile spins in place rather than
        // about the origin.
        GLES11.glTranslatef(this.centers[0], this.centers[1], this.centers[2]);
        GLES11.glRotatef(this.angles[sideFront], this.axes[0], this.axes[1], this.axes[2]);
        GLES11.glTranslatef(-this.centers[0], -this.centers[1], -this.centers[2]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);
        GLES11.glPopMatrix();
    }

    public void drawBack(int sideFront, int sideBack) {
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, this.vertices);
        GLES11.glTexCoordPointer(2, GLES11.GL_FLOAT, 0, this.texCoords);
        GLES11.glPushMatrix();
        GLES11.glColor4f(1.0f, 1.0f, 1.0f, this.alphas[sideBack]);
        GLES11.glTranslatef(this.centers[0], this.centers[1], this.centers[2]);
        // The back uses the front's angle plus 180, so it faces away while the front faces
        // forward, and the two trade places as the angle passes 90.
        GLES11.glRotatef(this.angles[sideFront] + 180.0f, this.axes[0], this.axes[1], this.axes[2]);
        GLES11.glTranslatef(-this.centers[0], -this.centers[1], -this.centers[2]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);
        GLES11.glPopMatrix();
    }
}
