/*
 * Draws one textured card of an album grid with OpenGL ES 1.1, using two six-vertex triangle
 * lists. The front face shows the cell's image texture, and the back face shows the owner's button
 * texture picked by this cell's selection group. The constructor fills both vertex buffers and the
 * per-row offset tables from the layout once. After that, draw only translates vertically by a
 * value interpolated from those tables, so it must run where a GL context is current.
 */
package com.weldator.staralbum.selected;

import android.opengl.GLES11;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class GridCell
{
    final AlbumGridRenderer owner;

    private int index;

    /**
     * Buffer holding front card triangles.
     */
    private FloatBuffer frontBuffer;

    /**
     * Buffer holding back card triangles.
     */
    private FloatBuffer backBuffer;

    /**
     * Per-row vertical offsets.
     */
    private float[] yOffsets;

    /**
     * Per-row offset deltas, scaled by the fractional row position.
     */
    private float[] yScales;

    /**
     * Texture id of image loaded into this cell.
     */
    public int textureId;
    
    public GridCell(AlbumGridRenderer context, int index, AlbumGridLayout layout)
    {
    	owner = context;
        // Seven rows are held, so draw needs (int) position in 0..6; any larger row index throws
        // ArrayIndexOutOfBoundsException.
        yOffsets = new float[7];
        yScales = new float[7];

        // The texture id is copied once here; later changes to owner.cellTextures are not seen
        // unless textureId is reassigned.
        textureId = owner.cellTextures[index];
        this.index = index;
        
        // 72 bytes hold 18 floats, which is 6 vertices of 3 coordinates each, matching
        // glVertexPointer size 3 and the 6-vertex glDrawArrays calls. GL reads vertices from
        // native memory, so the buffers are direct and in native byte order.
        frontBuffer =  ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        backBuffer  =  ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();

        layout.getGroupHeaderVertices(index, frontBuffer, backBuffer);
        layout.getGroupOffsets(index, yOffsets, yScales);
    }

    /**
     * Draw the Cell.
     */
    public void draw(float currentOffset, float position)
    {
        GLES11.glPushMatrix();

        // Example: position 2.25 gives row 2 and alpha 0.25, so yOffset = yOffsets[2] + 0.25 *
        // yScales[2] + currentOffset.
        int row = (int) position;
        float alpha = position - row;

        float yOffset = yOffsets[row] + (alpha * yScales[row] + currentOffset);

        GLES11.glTranslatef(0.0f, yOffset, 0.0f);

        GLES11.glEnableClientState(GLES11.GL_VERTEX_ARRAY);

        // draw the front face
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, frontBuffer);
        GLES11.glEnable(GLES11.GL_TEXTURE_2D);
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, textureId);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);

        // draw the back face
        GLES11.glVertexPointer(3, GLES11.GL_FLOAT, 0, backBuffer);
        // The back texture is looked up on every draw, so a change in owner.groupSelected shows on
        // the next frame.
        GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, owner.buttonTextures[ owner.groupSelected[index] ]);
        GLES11.glDrawArrays(GLES11.GL_TRIANGLES, 0, 6);

        // Texturing and the vertex array are switched off again so later drawing does not inherit
        // them.
        GLES11.glDisable(GLES11.GL_TEXTURE_2D);
        GLES11.glDisableClientState(GLES11.GL_VERTEX_ARRAY);

        GLES11.glPopMatrix();
    }
}
