package com.weldator.ku3d.transition;

import com.weldator.ku3d.utils.GridMesh;

/**
 * Provides vertices to be applied
 *
 */
public interface VertexSource {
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
    float[] buildVertices(GridMesh mesh, float mix, float x, float y, int columns, int rows);
}
