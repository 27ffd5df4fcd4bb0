package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.transition.Transform;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;

/**
 * Transform that moves the grid cells apart from the grid center, most at half
 * way through the animation and not at all at its start and end.
 *
 */
class OffsetTransform implements Transform {
    private Matrix4 matrix = new Matrix4();
    private float offsetX = 0.0f;
    private float offsetY = 0.0f;

    /**
     * Creates a new OffsetTransform class using the specified offsets.
     * 
     * @param offsetX
     *            offset on the X axis.
     * @param offsetY
     *            offset on the Y axis.
     */
    OffsetTransform(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Translates the cell at the passed column and row away from the grid
     * center.
     * 
     * @param mesh
     *            GridMesh object
     * @param mix
     *            change value
     * @param x
     *            current column
     * @param y
     *            current row
     * @param columns
     *            number of columns of the grid
     * @param rows
     *            number of rows of the grid
     */
    @Override
    public Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows) {
        float calc = mix < 0.5f ? mix : 1.0f - mix;
        calc = calc / 0.5f;
        return matrix.setTranslation((x - (columns - 1) / 2f) * calc * offsetX, (y - (rows - 1) / 2f) * calc * offsetY, 0.0f);
    }
}
