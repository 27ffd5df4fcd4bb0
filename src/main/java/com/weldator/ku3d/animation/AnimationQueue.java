/*
 * Runs child animations one after another as a single animation. prepare sums each child's
 * duration and start offset into the queue's duration and starts the first child. Each frame,
 * applyValue turns the eased progress back into milliseconds and advances the current child by the
 * change since the last frame. When a child reports it is done, the next one is started on the
 * same scene. Duration and easing can't be set, since the total comes from the children.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.View3D;

import java.util.ArrayList;

public class AnimationQueue extends Animation {

	private final ArrayList<Animation> animations = new ArrayList<Animation>();
	/**
	 * -1 means no child is running: before start, after the last child, or after detach or finish.
	 */
	private int currentIndex = -1;
	private long currentElapsed = -1;
	private long queueElapsed = -1;
	
	public AnimationQueue() {
		super(0);
	}
	
	public AnimationQueue add(Animation animation) {
		if(isStarted())
			throw new UnsupportedOperationException("You can not add animation after it has started");
		animations.add(animation);
		return this;
	}

	@Override
	public final Animation setDuration(long duration) {
		throw new UnsupportedOperationException("You can not set duration for animation queue.");
	}

	@Override
	public Animation setInterpolator(Easing interpolator) {
		throw new UnsupportedOperationException("You can not set equation for animation queue.");
	}

	@Override
	protected void prepare(Scene canvas) {
		super.prepare(canvas);
		long duration = 0;
		if(animations.size() > 0) {
			for (Animation animation : animations) {
				duration += animation.getDuration() + animation.getStartOffset();
			}
			currentIndex = 0;
			queueElapsed = 0;
			currentElapsed = 0;
			animations.get(currentIndex).start(canvas);
		}
		super.setDuration(duration);
	}
	@Override
	protected void onDetach() {
		super.onDetach();
		if(currentIndex != -1) {
			Animation animation = animations.get(currentIndex);
			animation.detach();
			currentIndex = -1;
			queueElapsed = -1;
			currentElapsed = -1;
		}
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		if(currentIndex != -1) {
			animations.get(currentIndex).onFinish();
			currentIndex = -1;
			queueElapsed = -1;
			currentElapsed = -1;
		}
	}

	@Override
	protected void onRestart(Scene canvas) {
		super.onRestart(canvas);
		currentIndex = 0;
		queueElapsed = 0;
		currentElapsed = 0;
		animations.get(currentIndex).start(canvas);
	}

	@Override
	protected void applyValue(View3D view, float interpolatedTime, float deltaTime) {
		int index = currentIndex;
		if(currentIndex != -1) {
			long newElapsed = (long) (getDuration() * interpolatedTime);
			Animation animation = animations.get(index);
			// Example: queue duration 1000 and progress 0.3 give newElapsed 300; with
			// currentElapsed 250 the child advances 50 ms.
			boolean goon = animation.advance(view, newElapsed - currentElapsed);
			if(!goon) {
				// currentElapsed jumps to the child's planned end, not the measured time, so time
				// past that end in this frame goes to the next child on the following frame.
				queueElapsed += animation.getDuration() + animation.getStartOffset();
				currentElapsed = queueElapsed;
				index += 1;
				
				if(index < animations.size()) {
					currentIndex += 1;
					animation = animations.get(index);
					Scene canvas = getCanvas();
					if(animation != null && canvas != null) {
						animation.start(canvas);
					}
				} else {
					currentIndex = -1;
				}

			} else {
				currentElapsed = newElapsed;
			}
		}
	}
}
