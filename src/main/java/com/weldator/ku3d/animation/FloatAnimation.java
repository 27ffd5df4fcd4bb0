/*
 * Sets the view's alpha along a straight line in eased progress; for example, start 0 and end 1 at
 * eased progress 0.25 give alpha 0.25.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.view.View3D;

public class FloatAnimation extends Animation {

	private float start;
	private float end;

	public FloatAnimation(float start, float end, long duration, long startOffset) {
		super(duration, startOffset);
		this.start = start;
		this.end = end;
	}
	
	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		view.setAlpha(start + (end - start) * interpolatedTime);
	}
}
