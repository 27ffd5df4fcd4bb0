/*
 * Duration grows linearly across the grid: with factors 10 and 5, cell row 2, column 3 gets 20 +
 * 15 = 35.
 */
package com.weldator.ku3d.animation;

public class LinearOffset extends VectorOffset {
	
	public LinearOffset(float initOffset, float offsetX, float offsetY) {
		super(initOffset, offsetX, offsetY);
	}

	@Override
	public float getDuration(int row, int col, int rows, int cols) {
		return row * xFactor + col * yFactor;
	}

}
