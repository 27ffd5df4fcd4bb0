/*
 * Maps a 0..1 position through count evenly spaced values; holds shared linear and Catmull-Rom
 * instances.
 */
package com.weldator.ku3d.curve;

public interface Curve {
    LinearCurve LINEAR = new LinearCurve();
    CatmullRomCurve CATMULL_ROM = new CatmullRomCurve();

    float interpolate(float span, float[] points, int count);
}
