/*
 * Holds the row and column weights, xFactor and yFactor, that subclasses combine into per-cell
 * durations.
 */
package com.weldator.ku3d.animation;

public abstract class VectorOffset extends BaseOffset {
	
	protected float xFactor;
	protected float yFactor;
	
	public VectorOffset(float initOffset, float offsetX, float offsetY) {
		super(initOffset);
		xFactor = offsetX;
		yFactor = offsetY;
	}
}
