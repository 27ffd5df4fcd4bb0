/*
 * Translates the view by a target offset over the animation's duration.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.curve.Curve;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.View3D;

public class SplineAnimation extends Animation {

	private Vector3 target = null;
	private Vector3 currentPoint = new Vector3();
	
	/**
	 * index stays 0 in this class, so the first branch of applyValue is taken and prepare writes
	 * the target into slot 1.
	 */
	private int index = 0;
	private float[] xValues = new float[102];
	private float[] yValues = new float[102];
	private float[] zValues = new float[102];
	private Curve[] splines = new Curve[3];

	public SplineAnimation(Vector3 target, long duration, long startOffset) {
		super(duration, startOffset);
		this.target = target;
	}
	
	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		// Each frame translates by target times the change in eased progress, so the steps add up
		// to target times the final progress; for example, deltas of 0.25, 0.5 and 0.25 move the
		// view exactly by target.
		if(index == 0 || splines[0] == null || splines[1] == null || splines[2] == null) {
			view.translate(target.x * deltaTime, target.y * deltaTime, target.z * deltaTime);
		} else {
			float x = splines[0].interpolate(interpolatedTime, xValues, index + 2);
			float y = splines[1].interpolate(interpolatedTime, yValues, index + 2);
			float z = splines[2].interpolate(interpolatedTime, zValues, index + 2);

			view.translate(x - currentPoint.x, y - currentPoint.y, z - currentPoint.z);
			currentPoint.set(x, y, z);
		}		
	}
	
	@Override
	protected void prepare(Scene canvas) {
		super.prepare(canvas);

		// Stores the origin and target as the first two control values and resets currentPoint, so
		// every start begins from zero.
		xValues[0] = 0;
		xValues[index + 1] = target.x;
		yValues[0] = 0;
		yValues[index + 1] = target.y;
		zValues[0] = 0;
		zValues[index + 1] = target.z;
		currentPoint.set(Vector3.ZERO);
	}
}
