/*
 * Duration is cycles times the sine of row times amplitude over rows, in degrees. Example: rows 4,
 * amplitude 360, row 1 gives 90 degrees and the full cycles value; angles past 180 give negative
 * values.
 */
package com.weldator.ku3d.animation;

public class SineOffset extends BaseOffset {
	
	private final float cycles;
	private final float amplitude;
	
	public SineOffset(float initOffset, float cycles, float amplitude) {
		super(initOffset);
		this.cycles = cycles;
		this.amplitude = amplitude;
	}

	@Override
	public float getDuration(int row, int col, int rows, int cols) {
		return (float) (cycles * Math.sin(Math.toRadians(row * amplitude / rows)));
	}


}
