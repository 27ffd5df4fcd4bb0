/*
 * Linearly interpolates evenly spaced values: with 3 points and p = 0.75, index 1 blends halfway
 * toward points[2].
 */
package com.weldator.ku3d.curve;

public class LinearCurve implements Curve {
    @Override
    public float interpolate(float p, float[] points, int count) {
        int node = Math.min(Math.max((int) Math.floor((count - 1) * p), 0), count - 2);
        return points[node] + ((count - 1) * p - node) * (points[node + 1] - points[node]);
    }
}
