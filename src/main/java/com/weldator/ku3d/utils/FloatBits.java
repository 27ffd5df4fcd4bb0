/*
 * Gives a float's raw IEEE 754 bits as an int, for hashing and equality.
 */
package com.weldator.ku3d.utils;

public class FloatBits {
	
	public static int toBits (float value) {
        return Float.floatToIntBits(value);
    }
}
