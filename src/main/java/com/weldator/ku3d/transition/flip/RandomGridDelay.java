/*
 * Supplies per-cell offsets from a precomputed table read as delays[x][y]. Width and height are
 * ignored, the array is kept by reference, and indexes outside its bounds throw
 * ArrayIndexOutOfBoundsException.
 */
package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.animation.BaseOffset;

final class RandomGridDelay extends BaseOffset
{
	final float[][] delays;

	RandomGridDelay(float duration, float[][] delayArray)
	{
		super(duration);
		this.delays = delayArray;
	}

	@Override
	public float getDuration(int x, int y, int width, int height)
	{
		return delays[x][y];
	}
}
