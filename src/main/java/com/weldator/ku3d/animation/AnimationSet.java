/*
 * Runs child animations in parallel as a single animation. prepare starts every child and takes
 * the longest child duration plus start offset as the set's duration. Each frame, the set's eased
 * progress becomes milliseconds, and every child advances by the change since the last frame. A
 * child that has finished returns false without further changes. Reverse is passed on to every
 * child, and detach detaches them all.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.View3D;

import java.util.ArrayList;

public class AnimationSet extends Animation {

	private ArrayList<Animation> animations = new ArrayList<Animation>();
	private long setElapsed;

	public AnimationSet() {
		super(0);
	}
	
	public AnimationSet add(Animation animation) {
		if(isStarted())
			throw new UnsupportedOperationException("You can not add animation after it has started");
		animations.add(animation);
		return this;
	}

	@Override
	public final Animation setDuration(long duration) {
		throw new UnsupportedOperationException("You can not set duration for animation set.");
	}

	@Override
	public Animation setInterpolator(Easing interpolator) {
		throw new UnsupportedOperationException("You can not set equation for animation set.");
	}

	@Override
	protected void prepare(Scene canvas) {
		super.prepare(canvas);
		setElapsed = 0;
		
		long duration = 0;
		if(animations.size() > 0) {
			for (Animation animation : animations) {
				// Example: a child of 300 ms with offset 100 and one of 500 ms with no offset give
				// a set duration of 500.
				duration = Math.max(duration, animation.getDuration() + animation.getStartOffset());
				animation.start(canvas);
			}
		}
		super.setDuration(duration);
	}
	
	@Override
	protected void onRestart(Scene canvas) {
		super.onRestart(canvas);
		setElapsed = 0;
	}

	@Override
	protected void onDetach() {
		super.onDetach();
		for (Animation animation : animations) {
			animation.detach();
		}
	}
	
	@Override
	protected void onFinish() {
		super.onFinish();
	}
	
	@Override
	public void setReverse(boolean reverse) {
		super.setReverse(reverse);
		for (Animation animation : animations) {
			animation.setReverse(reverse);
		}
	}
	
	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		
		// the children advance by whole milliseconds of the set's elapsed time, so none is lost
		long newElapsed = (long) (getDuration() * interpolatedTime);
		
		for (Animation animation : animations) {
			animation.advance(view, newElapsed - setElapsed);
		}
		setElapsed = newElapsed;
	}
}
