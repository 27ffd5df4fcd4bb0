package com.zenvefen.tween;

/**
 * Reads and writes the animated values of one kind of object, by property type.
 */
public interface PropertyAccessor {
	/** Fills out with the current values of the property; returns how many (1 or 2), or -1 for an unknown type. */
	int getValues(Object target, int type, float[] out);

	void setValues(Object target, int type, float[] in);
}
