/*
 * Turns a raw direction into the spherical values SphericalAnimation takes in GlassEffect, and its
 * vector serves as a sprite camera position.
 */
package com.telvito;

import com.weldator.ku3d.utils.Vector3;

// A direction scaled to the given length, with its polar angle and azimuth.
class PolarPoint {
	PolarPoint(float x, float y, float z, float length) {
		vector = new Vector3(x, y, z).normalize()
				.scale(length);
		this.length = length;
		polarAngle = (float) Math.acos(vector.z / length);
		// Adding π for x < 0 covers the half atan misses. For example, (-0.3, -0.5, 1) gives
		// atan(1.667) + π ≈ 4.17. When x is 0, y's sign picks ±π/2, and y = 0 gives -π/2.
		if (vector.x != 0) {
			azimuth = (float) Math.atan(vector.y / vector.x);
			if (vector.x < 0) {
				azimuth += Math.PI;
			}
		} else {
			azimuth = vector.y > 0 ? (float) (Math.PI / 2) : (float) (-Math.PI / 2);
		}
	}

	private Vector3 vector;

	public float getPolarAngle() {
		return polarAngle;
	}

	public float getAzimuth() {
		return azimuth;
	}

	public Vector3 getVector() {
		return vector;
	}

	private float polarAngle;

	private float azimuth;

	private float length;

	public float getLength() {
		return length;
	}
}
