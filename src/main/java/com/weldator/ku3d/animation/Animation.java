/*
 * Runs one timed animation. start binds it to a scene, calls prepare and registers it with the
 * scene's manager. After that, advance is called with elapsed milliseconds. advance waits out the
 * start offset, turns active time into progress capped at 1 and eases it. It then passes the eased
 * value and its change since the last frame to the subclass's applyValue. Once offset plus
 * duration has passed, the animation either finishes (onFinish, listener onEnd, advance returns
 * false) or, with reverse set, restarts from zero. Duration, easing and listener can only be
 * changed before start.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.View3D;

public abstract class Animation {
	
	/**
	 * Set by start and cleared by onFinish and onDetach, so subclasses see null outside a run.
	 */
	private Scene canvas;
	private long duration;
	private boolean started;
	private final boolean repeatable = false;
	private AnimationListener listener;
	
	private long startOffset;
	private long elapsed;
	private Easing interpolator = Easing.LINEAR;
	private float lastProgress;
	private boolean reverse = false;
	
	public Animation(long duration) {
		this(duration, 0);
	}
	
	public Animation(long duration, long startOffset) {
		this.duration = duration;
		this.startOffset = startOffset;
	}
	
	public void onAttach(View3D view) {
	}

	Scene getCanvas() {
		return canvas;
	}
	
	public final void start(Scene canvas) {
		if(canvas == null) {
			throw new IllegalArgumentException("animation should not be started with a null canvas");
		}
		this.canvas = canvas;
		prepare(canvas);
		started = true;
		canvas.getSceneManager().wake(this);
		
		if(listener != null)
			listener.onStart(this);
	}
	
	protected abstract void applyValue(View3D view, float interpolatedTime, float deltaTime);

	
	protected void prepare(Scene canvas) {
		lastProgress = 0;
		elapsed = 0;
	}
	
	public Animation setDuration(long duration) {
		if(!isStarted()) {
			this.duration = duration;
		}
		return this;
	}

	public long getDuration() {
		return duration;
	}
	
	public float getProgress() {
		return lastProgress;
	}
	
	public long getStartOffset() {
		return startOffset;
	}
	
	public boolean isStarted() {
		return started;
	}

	public Animation setInterpolator(Easing interpolator) {
		if(!isStarted()){
			this.interpolator = interpolator;
		}
		return this;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}
	
	/**
	 * Returns whether the caller should keep advancing; false before start and on the frame that
	 * finishes. Example: offset 100 and duration 400; after 300 ms elapsed, active time is 200 and
	 * raw progress 0.5.
	 */
	final boolean advance(View3D view, long delta) {	
		if(!isStarted())
			return false;
		
		elapsed += delta;
		
		if(elapsed >= startOffset) {
			long activeTime = elapsed - startOffset;
			
			float progress = activeTime / (float)duration;
			progress = progress > 1? 1:progress;
			progress = interpolator.apply(progress);

			// prepare and onRestart reset lastProgress to 0, so the first frame's delta is the
			// whole eased progress so far.
			applyValue(view, progress, progress - lastProgress);
			lastProgress = progress;
			
			if(listener != null) {
				listener.onUpdate(this);
			}
			
			// The last applyValue before this check already saw progress 1, so a finishing
			// animation ends on its final value.
			if(elapsed >= startOffset + duration) {
				if(!reverse) {
					onFinish();
					if(listener != null)
						listener.onEnd(this);
					return false;
				} else {
					onRestart(canvas);
				}
			}
		}
		return true;
	}

	public final void detach() {
		onDetach();
		if(listener != null) 
			listener.onDetach(this);
	}

	protected void onDetach() {
		started = false;
		canvas = null;
	}

	protected void onFinish() {
		started = false;
		canvas = null;
	}
	
	protected void onRestart(Scene canvas) {
		lastProgress = 0;
		elapsed = 0;
	}

	public Animation setListener(AnimationListener listener) {
		if(!isStarted()){
			this.listener = listener;
		}
		return this;
	}
}
