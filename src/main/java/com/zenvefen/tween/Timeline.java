package com.zenvefen.tween;

import java.util.ArrayList;
import java.util.List;

/**
 * Tweens that all start with the timeline, each after its own delay; finished when all are.
 */
public class Timeline {
	private final List<Tween> children = new ArrayList<>();
	private final List<Tween> running = new ArrayList<>();
	private float elapsed;
	private boolean killed;

	public static Timeline createParallel() {
		return new Timeline();
	}

	public Timeline push(Tween tween) {
		children.add(tween);
		running.add(tween);
		return this;
	}

	public Timeline start(DeltaTimer timer) {
		timer.add(this);
		return this;
	}

	/** Stops all further changes at once. */
	public synchronized void kill() {
		killed = true;
	}

	/** Nothing is pooled: the same as kill, and may be called again. */
	public void free() {
		kill();
	}

	/** Advances by delta seconds; true once finished or killed. */
	synchronized boolean update(float delta) {
		if (killed) {
			return true;
		}
		elapsed += delta;
		for (int i = 0; i < running.size(); i++) {
			if (running.get(i).update(elapsed)) {
				running.remove(i--);
			}
		}
		return running.isEmpty();
	}
}
