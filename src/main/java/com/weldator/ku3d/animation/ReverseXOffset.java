/*
 * Duration falls with row and rises with column: in 4 rows with factors 10 and 5, cell (0, 2) gets
 * 30 + 10 = 40.
 */
package com.weldator.ku3d.animation;

public class ReverseXOffset extends VectorOffset {
	
	public ReverseXOffset(float initOffset, float offsetX, float offsetY) {
		super(initOffset, offsetX, offsetY);
	}

	@Override
	public float getDuration(int row, int col, int rows, int cols) {
		return (rows - 1 - row) * xFactor + col * yFactor;
	}

}
