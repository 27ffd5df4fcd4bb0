/*
 * Offset function giving every cell the same start offset and the same duration.
 */
package com.weldator.ku3d.animation;

public class ConstantOffset extends BaseOffset {
	
	private final float value;

	public ConstantOffset(float initOffset, float value) {
		super(initOffset);
		this.value = value;
	}
	
	@Override
	public float getDuration(int row, int col, int rows, int cols) {
		return value;
	}

}
