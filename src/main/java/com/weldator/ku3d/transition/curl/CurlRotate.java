/*
 * Gives each grid cell a matrix that scales X and Y by 1 - mix about a point circling once at the
 * given radius, between translations by that cell's mesh vertex; the matrix and pivot fields are
 * overwritten on every call.
 */
package com.weldator.ku3d.transition.curl;

import com.weldator.ku3d.transition.Transform;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.utils.Vector3;

public class CurlRotate implements Transform {
    private final float radius;
    private final Matrix4 matrix = new Matrix4();
    Vector3 pivot = new Vector3();

    public CurlRotate(int radius) {
        this.radius = radius;
    }

    @Override
    public Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows) {
        matrix.setIdentity();
        // Starts at -PI, so at mix 0 px is -radius and py is 0; at mix 1 the scale reaches zero.
        float radians = (float) -Math.PI + (float) (2 * Math.PI) * mix;
        float mx = radius;
        float my = radius;
        float px = (float) Math.cos(radians) * mx;
        float py = my * (float) Math.sin(radians);
        pivot.set(mesh.getVertexAt(x, y));
        matrix.setIdentity();
        matrix.translate(-pivot.x, -pivot.y, -pivot.z);
        matrix.translate(px, py, 0.0f);
        matrix.scale(1.0f - mix, 1.0f - mix, 1.0f);
        matrix.translate(-px, -py, 0);
        matrix.translate(pivot.x, pivot.y, pivot.z);
        return matrix;
    }
}
