/*
 * Mutable three-component float vector whose arithmetic methods change the receiver in place and
 * return it for chaining, while copy makes an independent instance. transform applies a
 * column-major 4x4 matrix to the vector as a point, the layout AxisRotation.toMatrix writes.
 * equals and hashCode compare raw float bits.
 */
package com.weldator.ku3d.utils;

import java.io.Serializable;

/**
 * 矢量
 *
 */
public class Vector3 implements Serializable{
	private static final long serialVersionUID = 3840054589595372522L;
	private static Vector3 scratch1 = new Vector3();
	private static Vector3 scratch2 = new Vector3();
	private static Vector3 scratch3 = new Vector3();
	/**
	 * Shared constants with writable fields; calling set or add on them changes them for all
	 * users.
	 */
	public static final Vector3 UNIT_X = new Vector3(1, 0, 0);
	public static final Vector3 UNIT_Y = new Vector3(0, 1, 0);
	public static final Vector3 UNIT_Z = new Vector3(0, 0, 1);
	public static final Vector3 ZERO = new Vector3(0, 0, 0);
	public float x;
	public float y;
	public float z;

	public Vector3 () {
	}

	/** Creates a vector with the given x, y and z components.
	 * @param x the x-component
	 * @param y the y-component
	 * @param z the z-component */
	public Vector3 (float x, float y, float z) {
		set(x, y, z);
	}

	/** Creates a vector from the given vector
	 * @param vector The vector */
	public Vector3 (Vector3 vector) {
		this.set(vector);
	}

	public Vector3 set (float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set (Vector3 vector) {
		return this.set(vector.x, vector.y, vector.z);
	}
	
	public Vector3 copy() {
		return new Vector3(this);
	}
	
	public Vector3 add (Vector3 vector) {
		return this.add(vector.x, vector.y, vector.z);
	}

	public Vector3 add (float x, float y, float z) {
		return set(this.x + x, this.y + y, this.z + z);
	}

	public Vector3 subtract (final float x, final float y, final float z) {
		return this.set(this.x - x, this.y - y, this.z - z);
	}

	public Vector3 scale (final float factor) {
		return this.set(this.x * factor, this.y * factor, this.z * factor);
	}
	
	public Vector3 divide (final float factor) {
		// Multiplies by the reciprocal, which takes one division instead of three; a factor of 0
		// makes the reciprocal infinite.
		float d = 1f / factor;
		return this.set(this.x * d, this.y * d, this.z * d);
	}

	public float length () {
		return (float)Math.sqrt(x * x + y * y + z * z);
	}
	
	public Vector3 normalize() {
		final float len = length();

		// A zero vector has no direction and is left unchanged instead of being divided by zero.
		if (len != 0) 
			return divide(len);
		
		return this;
	}

	  public Vector3 transform(Matrix4 matrix) {
	        float[] l_mat = matrix.values;
	        // All three new components are computed from the old x, y and z before set writes any
	        // of them, so no result sees a partly updated vector; entries 12 to 14 add
	        // translation, so values[12]=5 moves x by 5.
	        return this.set(x * l_mat[0] + y * l_mat[4] + z * l_mat[8] + l_mat[12],
	                        x * l_mat[1] + y * l_mat[5] + z * l_mat[9] + l_mat[13],
	                        x * l_mat[2] + y * l_mat[6] + z * l_mat[10] + l_mat[14]);
	    }

	@Override
	public String toString() {
		return x+","+y+","+z;
	}

	@Override
	public int hashCode () {
		final int prime = 31;
		int result = 1;
		result = prime * result + FloatBits.toBits(x);
		result = prime * result + FloatBits.toBits(y);
		result = prime * result + FloatBits.toBits(z);
		return result;
	}

	@Override
	public boolean equals (Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		Vector3 other = (Vector3)obj;
		// Bit comparison, so 0.0 and -0.0 differ, matching hashCode.
		if ((FloatBits.toBits(x) != FloatBits.toBits(other.x)))
			return false;
		else if (FloatBits.toBits(y) != FloatBits.toBits(other.y))
			return false;
		else if (FloatBits.toBits(z) != FloatBits.toBits(other.z))
			return false;
		return true;
	}
}
