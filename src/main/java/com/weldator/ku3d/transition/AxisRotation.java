package com.weldator.ku3d.transition;

import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.utils.Vector3;

/**
 * Provides the effect on an object as if it where rotating around its local X,
 * Y or Z axis.
 *
 */
public class AxisRotation implements Transform {
    private Vector3 axis = null;
    private float startAngle = 0.0f;
    private float endAngle = 180.0f;
    private final Matrix4 matrix = new Matrix4();
    private final Vector3 pivot;

    /**
     * Creates a new AxisRotation object.
     * 
     * @param axis
     *            local axis
     * @param startAngle
     *            initial angle
     * @param endAngle
     *            final angle
     * @param offset
     *            pivot offset
     */
    public AxisRotation(Axis axis, float startAngle, float endAngle, Vector3 offset) {
        switch (axis) {
            case X: {
                this.axis = Vector3.UNIT_X;
                break;
            }
            case Y: {
                this.axis = Vector3.UNIT_Y;
                break;
            }
            case Z: {
                this.axis = Vector3.UNIT_Z;
                break;
            }
        }
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.pivot = offset.copy();
    }

    /**
     * @param start
     *            initial angle
     * @param end
     *            final angle
     * @param axis
     *            local axis
     */
    public AxisRotation(Axis axis, float start, float end) {
        this(axis, start, end, Vector3.ZERO);
    }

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
    @Override
    public Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows) {
        matrix.setIdentity().translate(pivot.x, pivot.y, pivot.z);
        matrix.rotate(axis.x, axis.y, axis.z, (endAngle - startAngle) * mix + startAngle);
        matrix.translate(-pivot.x, -pivot.y, -pivot.z);
        return matrix;
    }
}
