/*
 * Gives each grid cell a matrix that scales X and Y by 1 - mix and shifts it by that cell's mesh
 * vertex minus half a point circling once at the given radius; the one matrix is overwritten on
 * every call.
 */
package com.weldator.ku3d.transition.curl;

import com.weldator.ku3d.transition.Transform;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.utils.Vector3;

public class CurlLift implements Transform {
    private final float radius;
    private final Matrix4 matrix = new Matrix4();

    public CurlLift(float radius) {
        this.radius = radius;
    }

    @Override
    public Matrix4 transform(GridMesh mesh, float mix, int x, int y, int columns, int rows) {
        // Starts at -PI/2, so at mix 0 px is -radius and py is 0, giving a shift of radius/2.
        float radians = (float) (-Math.PI / 2) + (float) (2 * Math.PI) * mix;
        float mx = radius;
        float my = radius;
        float px = (float) Math.sin(radians) * mx;
        float py = my * (float) Math.cos(radians);
        Vector3 pivot = mesh.getVertexAt(x, y);
        matrix.setIdentity();
        matrix.scale(1.0f - mix, 1.0f - mix, 1.0f);
        matrix.translate(-px / 2 + pivot.x, -py / 2 + pivot.y, 0.0f);
        return matrix;
    }
}
