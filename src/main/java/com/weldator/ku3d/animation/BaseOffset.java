/*
 * Base for offset functions that give every grid cell the same start offset and leave duration to
 * subclasses.
 */
package com.weldator.ku3d.animation;

public abstract class BaseOffset implements OffsetFunction {

	private final float startValue;
	
	public BaseOffset(float initOffset) {
		this.startValue = initOffset;
	}

	@Override
	public float getStartOffset(int row, int col, int rows, int cols) {
		return startValue;
	}

}
