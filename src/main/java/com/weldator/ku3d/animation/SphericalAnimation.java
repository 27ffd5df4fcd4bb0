/*
 * Moves the view's camera over spherical coordinates, with theta, phi and radius each interpolated
 * linearly in eased progress.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.View3D;

public class SphericalAnimation extends Animation {

	private float startTheta;  
	private float endTheta;    
	private float startPhi;
	private float endPhi;  
	private float startRadius;  
	private float endRadius;  
	/**
	 * A single Vector3 instance is overwritten and passed to setCamera every frame.
	 */
	private Vector3 matrix;
	
	public SphericalAnimation(float startTheta, float endTheta, 
			float startPhi, float endPhi, float startRadius, float endRadius,
			long duration, long startOffset) {
		super(duration, startOffset);
		this.startTheta = startTheta;
		this.endTheta = endTheta;
		this.startPhi = startPhi;
		this.endPhi = endPhi;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.matrix = new Vector3();
	}


	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		float theta = startTheta + (endTheta - startTheta) * interpolatedTime;
		float phi = startPhi + (endPhi - startPhi) * interpolatedTime;
		float radius = startRadius + (endRadius - startRadius) * interpolatedTime;

        // Spherical to Cartesian conversion in radians, with theta measured from the z axis: at
        // theta 0 the camera sits at (0, 0, radius) for any phi.
        matrix.set((float)(Math.sin(theta) * Math.cos(phi)), (float)(Math.sin(theta) * Math.sin(phi)), (float)Math.cos(theta)).scale(radius);
        view.setCamera(matrix);
	}
}
