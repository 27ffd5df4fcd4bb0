package com.weldator.ku3d.transition;

import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;

/**
 * Defines any actual alteration on the grid.
 *
 *
 */
public interface Transform {
    /**
     * Transforms the passed grid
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
    Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows);
}
