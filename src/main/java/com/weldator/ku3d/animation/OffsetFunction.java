/*
 * Supplies each grid cell's start offset and duration for a mesh effect.
 */
package com.weldator.ku3d.animation;

public interface OffsetFunction {

	float getStartOffset(int row, int col, int rows, int cols);

	float getDuration(int row, int col, int rows, int cols);
}
