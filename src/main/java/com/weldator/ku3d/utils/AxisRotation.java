/*
 * Holds a rotation as a quaternion with vector part x, y, z and scalar w. It is built from an axis
 * and an angle in degrees and turned into a column-major 4x4 matrix. The no-argument constructor
 * yields the identity (0,0,0,1). setAxisAngle normalizes its result, since the toMatrix formula
 * gives a pure rotation only for unit length.
 */
package com.weldator.ku3d.utils;

import java.io.Serializable;

public class AxisRotation implements Serializable {
	private static final long serialVersionUID = -7661875440774897168L;
	private static AxisRotation scratchA = new AxisRotation(0, 0, 0, 0);
	private static AxisRotation scratchB = new AxisRotation(0, 0, 0, 0);
	public float x;
	public float y;
	public float z;
	public float w;

	public AxisRotation(float x, float y, float z, float w) {
        set(x, y, z, w);
    }
	
	public AxisRotation ()
    {
        setIdentity();
    }
	
	public AxisRotation set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        return this;
    }
	
	public AxisRotation setAxisAngle(Vector3 axis, float degrees) {
        float r = (float) Math.toRadians(degrees);
        // Half the angle is used; 90 degrees about (0,0,1) gives roughly (0, 0, 0.7071, 0.7071).
        // The axis should be unit length, since normalize rescales all four parts and would
        // otherwise change the angle.
        float sin = (float) Math.sin(r / 2.0f);
        float cos = (float) Math.cos(r / 2.0f);
        return set(axis.x * sin, axis.y * sin, axis.z * sin, cos).normalize();
    }

	@Override
	public String toString() {
		return "[" + x + "|" + y + "|" + z + "|" + w + "]";
	}
	
	/** @return the length of this quaternion without square root */
    public float lengthSquared() {
        return x * x + y * y + z * z + w * w;
    }


    /**
     * Normalizes this quaternion to unit length
     *
     * @return the quaternion after normalization
     */
    public AxisRotation normalize() {
        // skip when the length is zero or already (nearly) one
        float len = lengthSquared();
        // The tolerance applies to the squared length; for example, (0,0,0,2) has squared length
        // 4, is divided by 2 and becomes (0,0,0,1).
        if (len != 0.f && Math.abs(len-1.0f) > 0.00001f) {
            len = (float) Math.sqrt(len);
            w /= len;
            x /= len;
            y /= len;
            z /= len;
        }
        return this;
    }
    
    public void toMatrix(float[] matrix) {
        float xx = x * x;
        float xy = x * y;
        float xz = x * z;
        float xw = x * w;
        float yy = y * y;
        float yz = y * z;
        float yw = y * w;
        float zz = z * z;
        float zw = z * w;
        // Set column-major matrix from quaternion
        matrix[0] = 1 - 2 * (yy + zz);
        matrix[4] = 2 * (xy - zw);
        matrix[8] = 2 * (xz + yw);
        // Indices 12 to 14 are the translation slots that Vector3.transform reads, so the result
        // is a pure rotation; the array needs at least 16 entries.
        matrix[12] = 0;
        matrix[1] = 2 * (xy + zw);
        matrix[5] = 1 - 2 * (xx + zz);
        matrix[9] = 2 * (yz - xw);
        matrix[13] = 0;
        matrix[2] = 2 * (xz - yw);
        matrix[6] = 2 * (yz + xw);
        matrix[10] = 1 - 2 * (xx + yy);
        matrix[14] = 0;
        matrix[3] = 0;
        matrix[7] = 0;
        matrix[11] = 0;
        matrix[15] = 1;
    }
	
	public AxisRotation setIdentity ()
    {
        return this.set(0, 0, 0, 1);
    }
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof AxisRotation)) return false;
		AxisRotation other = (AxisRotation) obj;
		// Plain != comparison, so 0.0 equals -0.0 and a NaN component is never equal, unlike the
		// bit comparison in Vector3.
		if (x != other.x || y != other.y || z != other.z || w != other.w) 
			return false;

		return true;
	}
}
