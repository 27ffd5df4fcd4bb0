package com.zenvefen.tween;

import java.util.ArrayList;
import java.util.List;

/**
 * The clock of the started timelines: each update moves them all on by the time given.
 */
public class DeltaTimer {
	private final List<Timeline> timelines = new ArrayList<>();

	synchronized void add(Timeline timeline) {
		timelines.add(timeline);
	}

	/** Moves every started timeline on by delta seconds, and drops the finished ones. */
	public void update(float delta) {
		Timeline[] started;
		synchronized (this) {
			started = timelines.toArray(new Timeline[0]);
		}
		for (Timeline timeline : started) {
			if (timeline.update(delta)) {
				synchronized (this) {
					timelines.remove(timeline);
				}
			}
		}
	}

	public synchronized void killAll() {
		for (Timeline timeline : timelines) {
			timeline.kill();
		}
		timelines.clear();
	}
}
