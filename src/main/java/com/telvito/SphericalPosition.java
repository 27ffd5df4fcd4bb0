/*
 * Converts a direction vector into a point at a given radius and derives the polar angle and
 * azimuth of that point.
 */
package com.telvito;

import com.weldator.ku3d.utils.Vector3;

class SphericalPosition {
    private Vector3 vector;
    private float radius;
    private float polarAngle;
    private float azimuth;
    SphericalPosition(float x, float y, float z, float radius) {
        // After normalizing and scaling, z / radius is the polar angle's cosine; for (0.3, -0.2,
        // 1.0) that is about 0.941, so the polar angle is about 0.35 rad.
        this.vector = new Vector3(x, y, z).normalize().scale(radius);
        this.radius = radius;
        this.polarAngle = (float)Math.acos(vector.z / radius);
        // PI is added for negative x to cover the left half-plane; for (0.3, -0.2) the azimuth is
        // about -0.59 rad, and x of 0 gives PI/2 only when y > 0.
        if (vector.x != 0) {
            this.azimuth = (float) Math.atan(vector.y / vector.x);
            if (vector.x < 0)
                this.azimuth += Math.PI;
        } else {
            this.azimuth = (vector.y > 0) ? (float)(Math.PI / 2) : (float)(-Math.PI / 2);
        }
    }
    public float getPolarAngle() {
        return polarAngle;
    }
    public float getAzimuth() {
        return azimuth;
    }
    public Vector3 getVector() {
        return vector;
    }
    public float getRadius() {
        return radius;
    }
}
