package com.weldator.ku3d.transition;

import com.weldator.ku3d.utils.GridMesh;

/**
 * Copies the vertices of one grid cell and sets a fourth component on each
 * vertex from the change value.
 *
 */
public class PageMesh implements VertexSource {
    private float[] sourceVertices;
    private final float[] outputVertices = new float[24];
    private final float[] origin = new float[3];
    private final float curvature;
    private final float pivotX;
    private final float pivotY;
    private final float pivotZ;
    boolean initialized = false;

    /**
     * Creates a new PageMesh class.
     * 
     * @param curvature
     *            positive: the fourth component fades from 1 with the change
     *            value, negative: it equals the change value, zero: it stays 1
     * @param pivotX
     *            X axis
     * @param pivotY
     *            Y axis
     * @param pivotZ
     *            Z axis
     */
    public PageMesh(float curvature, float pivotX, float pivotY, float pivotZ) {
        this.curvature = curvature;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    /**
     * Provides the vertices for the grid and the specified change value.
     * 
     * @param mesh
     *            GridMesh object
     * @param mix
     *            change value
     * @param x
     *            current column from the animation manager
     * @param y
     *            current row from the animation manager
     * @param columns
     *            number of columns of the grid
     * @param rows
     *            number of rows of the grid
     */
    @Override
    public float[] buildVertices(GridMesh mesh, float mix, float x, float y, int columns, int rows) {
        if (!initialized) {
            sourceVertices = new float[mesh.normals.length];
            System.arraycopy(mesh.normals, 0, sourceVertices, 0, mesh.normals.length);
            origin[0] = sourceVertices[0] - pivotX;
            origin[1] = sourceVertices[1] - pivotY;
            origin[2] = sourceVertices[2] - pivotZ;
            initialized = true;
        }
        int srcOffset = (((int) y * (columns - 1)) + (int) x) * 24;
        for (int i = 0, o = 0; i < 6; i++, o += 4) {
            outputVertices[o] = sourceVertices[srcOffset++];
            outputVertices[o + 1] = sourceVertices[srcOffset++];
            outputVertices[o + 2] = sourceVertices[srcOffset++];
            if (curvature > 0) {
                outputVertices[o + 3] = 1.0f - curvature * mix;
            } else if (curvature < 0) {
                outputVertices[o + 3] = mix;
            } else {
                outputVertices[o + 3] = 1.0f;
            }
            srcOffset++;
        }
        return outputVertices;
    }
}
