/*
 * Drives a ParticleView from an animation: each applied value is scaled by the duration, the
 * change since the previous step is divided by 1000 and passed to updateParticles, then mesh
 * vertices and normals are uploaded.
 */
package com.weldator.ku3d.particle;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.View3D;

class ParticleAnimation extends Animation {

	private float startTime = 0f;
	private float spare = 0f;
	
	public ParticleAnimation(long endTime, long duration) {
		super(endTime, duration);
	}
	
	@Override
	public void onAttach(View3D view) {
		super.onAttach(view);
		
		if (!(view instanceof ParticleView)) {
			throw new IllegalArgumentException("a particle animation can only be attach to a particle view");
		}
	}
	
	@Override
	protected void applyValue(View3D view, float value, float deltaTime) {
		ParticleView v = (ParticleView)view;
		deltaTime = getDuration() * value;
		v.updateParticles((deltaTime-startTime)/1000);
		
		view.getMesh().uploadVertices();
		view.getMesh().uploadNormals();
		
		// Remembers this step's scaled time so the next step passes only the difference; prepare
		// resets it.
		startTime = deltaTime;
	}
	
	@Override
	protected void onFinish() {
		super.onFinish();
	}
	
	@Override
	protected void prepare(Scene owner) {
		super.prepare(owner);
		startTime = 0f;
	}
}
