/*
 * Splits a viewW by viewH view into a grid of cells about 65 units on the shorter side, and writes
 * each cell's two triangles, texture rectangle and center. configure must run before fill. fill
 * reuses the positions and texCoordData scratch arrays and puts their values into the given
 * buffers.
 */
package com.zenvefen.scene;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class GridGeometry {
    private float cellWidth;
    private float cellHeight;
    private float uStep;
    private float vStep;
    private float left;
    private float top;
    public int rows;
    public int cols;
    private final int tileSize = 65;
    private float[] positions = new float[]{
            -10.0f, -10.0f, -2000.0f,
            -10.0f, 10.0f, -2000.0f,
            10.0f, -10.0f, -2000.0f,
            -10.0f, 10.0f, -2000.0f,
            10.0f, -10.0f, -2000.0f,
            10.0f, 10.0f, -2000.0f};
    private float[] texCoordData = new float[]{
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f};

    public void configure(float viewW, float viewH) {
        left = -viewW / 2.0f;
        top = viewH / 2.0f;
        // Here rows counts cells across the width and cols counts cells down the height. Example,
        // 1080 by 1920: rows = 16 and cols = round(1920 * 16 / 1080) = 28, giving cells 67.5 by
        // about 68.6. If the shorter side is under 65 the count is 0, and no tiles are built.
        if (viewH > viewW) {
            rows = (int) (viewW / 65.0f);
            cols = Math.round((viewH * rows) / viewW);
        } else {
            cols = (int) (viewH / 65.0f);
            rows = Math.round((viewW * cols) / viewH);
        }
        cellWidth = viewW / rows;
        cellHeight = viewH / cols;
        uStep = 1.0f / rows;
        vStep = 1.0f / cols;
    }

    // Writes the two triangles of the given tile and its center point.
    public void fill(int col, FloatBuffer verts, FloatBuffer texBuf, float[] center) {
        int row = col / rows;
        int c = col % rows;
        float x0 = left + (c * cellWidth);
        float y0 = top - (row * cellHeight);
        float x1 = x0 + cellWidth;
        // y runs down from the top edge, so y1 is the lower edge; z stays at -2000 for every
        // vertex, matching center[2].
        float y1 = y0 - cellHeight;
        center[0] = (x0 + x1) / 2.0f;
        center[1] = (y0 + y1) / 2.0f;
        center[2] = -2000.0f;
        positions[0] = x0;
        positions[1] = y1;
        positions[3] = x0;
        positions[4] = y0;
        positions[6] = x1;
        positions[7] = y1;
        positions[9] = x0;
        positions[10] = y0;
        positions[12] = x1;
        positions[13] = y1;
        positions[15] = x1;
        positions[16] = y0;
        ((Buffer) verts).clear();
        ((Buffer) verts.put(positions)).position(0);
        float u0 = c * uStep;
        // v grows with the line index, the same way y runs downward.
        float v0 = row * vStep;
        float uEnd = u0 + uStep;
        float vEnd = v0 + vStep;
        texCoordData[0] = u0;
        texCoordData[1] = vEnd;
        texCoordData[2] = u0;
        texCoordData[3] = v0;
        texCoordData[4] = uEnd;
        texCoordData[5] = vEnd;
        texCoordData[6] = u0;
        texCoordData[7] = v0;
        texCoordData[8] = uEnd;
        texCoordData[9] = vEnd;
        texCoordData[10] = uEnd;
        texCoordData[11] = v0;
        ((Buffer) texBuf).clear();
        ((Buffer) texBuf.put(texCoordData)).position(0);
    }
}
