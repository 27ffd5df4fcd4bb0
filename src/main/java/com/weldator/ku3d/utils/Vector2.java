/*
 * Mutable two-component float vector with value equality based on exact bit patterns.
 */
package com.weldator.ku3d.utils;

import java.io.Serializable;

public class Vector2 implements Serializable {
	private static final long serialVersionUID = 913902788239530931L;
	/**
	 * Shared instances whose public fields stay writable; any change made through set is seen by
	 * every user.
	 */
	public static final Vector2 DEFAULT = new Vector2();
	public static final Vector2 UNIT_X = new Vector2(1, 0);
	public static final Vector2 UNIT_Y = new Vector2(0, 1);
	public static final Vector2 ZERO = new Vector2(0, 0);
	public float x;
	public float y;
	
	public Vector2() {}

	public Vector2 (float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public Vector2 set (float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}
	
	@Override
	public String toString() {
		return "["+x+":"+y+"]";
	}

	@Override
	public int hashCode() {
		// The hash mixes the raw bits of x and y with prime 31, consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + FloatBits.toBits(x);
		result = prime * result + FloatBits.toBits(y);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (getClass() != obj.getClass())
			return false;
		
		Vector2 other = (Vector2) obj;
		// Bit comparison makes 0.0 and -0.0 unequal but lets identical NaNs match, which keeps
		// equals in step with hashCode.
		if (FloatBits.toBits(x)!=FloatBits.toBits(other.x))
			return false;
		
		if (FloatBits.toBits(y)!=FloatBits.toBits(other.y))
			return false;

		return true;
	}
}
