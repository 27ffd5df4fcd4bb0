/*
 * Grows a view toward a ratio by giving scaleBy only the change since the last frame. The view's
 * starting scale is kept, and the per-frame factors multiply to the ratio.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.View3D;

/**
 * Multiplies a view's scale by a ratio over the duration, relative to the scale it has.
 */
public class ScaleAnimation extends Animation {

	private final Vector3 ratio;
	private float lastX;
	private float lastY;
	private float lastZ;

	public ScaleAnimation(Vector3 ratio, long duration, long startOffset) {
		super(duration, startOffset);
		this.ratio = ratio.copy();
	}

	@Override
	protected void prepare(Scene canvas) {
		super.prepare(canvas);
		// This resets to 1 so that every run starts from the view's current scale.
		lastX = lastY = lastZ = 1;
	}

	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		float x = 1 + (ratio.x - 1) * interpolatedTime;
		float y = 1 + (ratio.y - 1) * interpolatedTime;
		float z = 1 + (ratio.z - 1) * interpolatedTime;
		// Example with ratio 2: at 0.5, x is 1.5 and the factor is 1.5; at 1, the factor is 2/1.5,
		// for a total of 2.
		view.scaleBy(x / lastX, y / lastY, z / lastZ);
		lastX = x;
		lastY = y;
		lastZ = z;
	}
}
