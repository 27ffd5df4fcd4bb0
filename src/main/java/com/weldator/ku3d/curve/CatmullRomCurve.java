/*
 * Evaluates a Catmull-Rom spline through evenly spaced values at a 0..1 position, feeding the four
 * values around the chosen segment to a Hermite cubic.
 */
package com.weldator.ku3d.curve;

public class CatmullRomCurve implements Curve {
    @Override
    public float interpolate(float offset, float[] points, int segments) {
        // With 5 points and offset 0.6, (5-1)*0.6 = 2.4 gives segment 2 and local t = 0.4;
        // out-of-range offsets keep the end segment and extrapolate it.
        int index = Math.min(Math.max((int) Math.floor((segments - 1) * offset), 0), segments - 2);
        offset = offset * (segments - 1) - index;
        // End segments reuse the first or last value as their missing neighbour.
        if (index == 0)
            return hermite(points[0], points[0], points[1], points[Math.min(2, segments - 1)], offset);
        else if (index == segments - 2) return hermite(points[segments - 3], points[segments - 2], points[segments - 1],
                points[segments - 1], offset);
        else
            return hermite(points[index - 1], points[index], points[index + 1], points[index + 2], offset);
    }

    // Cubic Hermite segment from p2 to p3 with Catmull-Rom tangents
    private float hermite(float p1, float p2, float p3,
                          float p4, float t) {
        return (p3 - p1) * 0.5F * (t * t * t - 2.0F * t * t + t)
                + ((2.0F * t * t * t - 3.0F * t * t + 1.0F) * p2 + (-2.0F * t * t * t + 3.0F * t * t) * p3)
                + (p4 - p2) * 0.5F * (t * t * t - t * t);
    }
}
