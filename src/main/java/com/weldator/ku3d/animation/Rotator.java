package com.weldator.ku3d.animation;

import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.View3D;

/**
 * Turns a view about an axis through a pivot, from one angle to another (degrees).
 */
public class Rotator extends Animation {

	private final Vector3 axis;
	private final Vector3 pivot;
	private final float from;
	private final float to;

	public Rotator(Vector3 axis, Vector3 pivot, float from, float to, long duration, long startOffset) {
		super(duration, startOffset);
		this.axis = axis.copy();
		this.pivot = pivot.copy();
		this.from = from;
		this.to = to;
	}

	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		view.setRotation(from + (to - from) * interpolatedTime, axis, pivot);
	}
}
