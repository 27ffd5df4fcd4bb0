package com.weldator.ku3d.transition;

import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.utils.Vector3;

/**
 * Applies a scaling on the X and Y axes
 *
 *
 */
public class Scale implements Transform {
    private final Vector3 scaleVector = new Vector3();
    private final Matrix4 matrix = new Matrix4();
    private final boolean reverse;

    /**
     * Creates a new scale object with the specified scale values
     * 
     * @param scale
     *            vector defining the scale on the X and Y axes
     */
    public Scale(Vector3 scale) {
        this.scaleVector.set(scale);
        this.reverse = false;
    }

    @Override
    public Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows) {
        if (reverse) {
            mix = 1.0f - mix;
        }
        return matrix.setScale(scaleVector.x * mix, scaleVector.y * mix, 1.0f);
    }
}
