package com.weldator.ku3d.transition;

import com.weldator.ku3d.curve.Curve;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.utils.Vector3;

/**
 * Translates the grid towards a target vector, optionally following one curve
 * per axis.
 *
 *
 */
public class Bend implements Transform {
    private boolean reversed = false;
    private Vector3 target = null;
    private int count = 0;
    private float[] xCurve = new float[102];
    private float[] yCurve = new float[102];
    private float[] zCurve = new float[102];
    private Curve[] curves = new Curve[3];
    private Matrix4 matrix = new Matrix4();

    /**
     * Creates a new Bend object for the specified target.
     */
    public Bend(Vector3 vector) {
        this.target = vector;
        this.xCurve[0] = 0.0f;
        this.yCurve[0] = 0.0f;
        this.zCurve[0] = 0.0f;
    }

    /**
     * Translates by the target scaled with the change value, or by the curve
     * values when all curves are set.
     */
    @Override
    public Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows) {
        if (reversed) {
            mix = 1.0f - mix;
        }
        float modX = 0;
        float modY = 0;
        float modZ = 0;
        if (count == 0 || curves[0] == null || curves[1] == null || curves[2] == null) {
            modX = target.x * mix;
            modY = target.y * mix;
            modZ = target.z * mix;
        } else {
            modX = curves[0].interpolate(mix, xCurve, count + 2);
            modY = curves[1].interpolate(mix, yCurve, count + 2);
            modZ = curves[2].interpolate(mix, zCurve, count + 2);
        }
        return matrix.setTranslation(modX, modY, modZ);
    }

    /**
     * Reverses the progress of the transformation.
     * 
     * @param reversed
     *            true for a reversed bending.
     * @return the Bend object itself.
     */
    public Bend setReversed(boolean reversed) {
        this.reversed = reversed;
        return this;
    }
}
