/*
 * Defines how a grid of x and y coordinates becomes flat vertex, texture, color and draw-range
 * arrays, and how one cell or grid point is reshaped afterwards by writing into a separate
 * modified array.
 */
package com.weldator.ku3d.utils;

abstract class VertexGenerator{
    /**
     * GL primitive that draws the vertices (4 = GL_TRIANGLES, 5 = GL_TRIANGLE_STRIP), set by each implementation.
     */
    public int colorComponents;
    public abstract float[] createVertices(float[] xValues, float[] yValues);
    public abstract float[] createTexCoords(float[] xValues, float[] yValues, float texWidth, float texHeight);
    public abstract int[] createIndices(float[] xValues, float[] yValues, int x, int y, int width, int height);
    public abstract float[] createColors(float[] xValues, float[] yValues);
    public abstract void setColors(float[] modified, float[] colors, float[] xValues, float[] yValues, int x, int y);
    public abstract void transformVertices(float[] modified, float[] vertices, float[] xValues, float[] yValues, int x, int y, Matrix4 matrix);
    public abstract void translateVertices(float[] modified, float[] vertices, float[] xValues, float[] yValues, int x, int y, Matrix4 matrix);
    public abstract Vector3 getPosition(float[] vertices, float[] xValues, float[] yValues, int x, int y);
}
