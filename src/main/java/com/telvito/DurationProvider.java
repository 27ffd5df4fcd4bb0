/*
 * Supplies per-cell timing for mesh effects: a fixed start offset of 400 for every cell and a
 * duration chosen by grid height alone.
 */
package com.telvito;

import com.weldator.ku3d.animation.OffsetFunction;

final class DurationProvider implements OffsetFunction {
	@Override
	public float getStartOffset(int gridWidth,
			int gridHeight, int row, int column) {
		return 400;
	}

	@Override
	public float getDuration(int gridWidth,
			int gridHeight, int row, int column) {
		float offset;
		// Height 0 gives 50, height 1 gives 0, and any other height (e.g. 3) gives 100. Width, row
		// and column are ignored.
		switch (gridHeight) {
		case 0:
			offset = 50;
			break;
		case 1:
			offset = 0;
			break;
		default:
			offset = 100;
			break;
		}
		return offset;
	}
}
