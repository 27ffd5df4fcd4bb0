/*
 * Tests for the tween library: timing inside a parallel timeline, set tweens, tweens of two
 * values, stopping by kill and killAll, and the endpoints of the easing curves. A single accessor
 * is registered once, on the superclass Dot, and every test tweens Sprite instances through it.
 * Every test uses its own DeltaTimer, and time moves on only when update is called.
 */
package com.zenvefen.tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.zenvefen.tween.easing.DropEase;
import com.zenvefen.tween.easing.Ease;
import com.zenvefen.tween.easing.ElasticEase;
import com.zenvefen.tween.easing.LinearEase;

import org.junit.BeforeClass;
import org.junit.Test;

public class TweenTest {
	static class Dot {
		float x, y;
	}

	static class Sprite extends Dot {
	}

	@BeforeClass
	public static void register() {
		// registered for the superclass, used for the subclass
		Tween.registerAccessor(Dot.class, new PropertyAccessor() {
			@Override
			public int getValues(Object target, int type, float[] out) {
				Dot dot = (Dot) target;
				out[0] = dot.x;
				out[1] = dot.y;
				// The return value is the number of values the type uses: type 1 tweens x and y,
				// and every other type tweens x alone.
				return type == 1 ? 2 : 1;
			}

			@Override
			public void setValues(Object target, int type, float[] in) {
				Dot dot = (Dot) target;
				dot.x = in[0];
				// Only type 1 writes y, so a type 0 tween leaves y unchanged.
				if (type == 1) {
					dot.y = in[1];
				}
			}
		});
	}

	@Test
	public void eachTweenWaitsItsDelayFromTheTimelineStartAndReadsItsStartThen() {
		Sprite sprite = new Sprite();
		DeltaTimer timer = new DeltaTimer();
		Timeline.createParallel()
				.push(Tween.to(sprite, 0, 1).target(10).ease(LinearEase.INSTANCE))
				.push(Tween.to(sprite, 0, 1).target(0).ease(LinearEase.INSTANCE).delay(2))
				.start(timer);
		// The first tween runs linearly from 0 to 10 over 1 s, so after 0.5 s x is 5. After 1.2 s
		// in total it is held at 10.
		timer.update(0.5f);
		assertEquals(5, sprite.x, 1e-4);
		timer.update(0.7f);
		assertEquals(10, sprite.x, 0);
		timer.update(1.3f);
		// the second tween started at 2 s from 10, the value the first one left
		assertEquals(5, sprite.x, 1e-4);
		// At 7.5 s in total, the second tween (delay 2 s, duration 1 s) has ended at 0.
		timer.update(5);
		assertEquals(0, sprite.x, 0);
	}

	@Test
	public void setWritesAtItsDelayAndTwoValuesMoveTogether() {
		Sprite set = new Sprite(), moved = new Sprite();
		DeltaTimer timer = new DeltaTimer();
		Timeline.createParallel().push(Tween.set(set, 0).target(7).delay(1))
				.push(Tween.to(moved, 1, 2).target(4, 8)).start(timer);
		// The set has a 1 s delay: x is still 0 after 0.9 s and becomes 7 after 1.1 s.
		timer.update(0.9f);
		assertEquals(0, set.x, 0);
		timer.update(0.2f);
		assertEquals(7, set.x, 0);
		// After 3.1 s in total, the 2 s type 1 tween has written both of its end values.
		timer.update(2);
		assertEquals(4, moved.x, 0);
		assertEquals(8, moved.y, 0);
	}

	@Test
	public void killStopsAtOnceAndFreeMayBeCalledTwice() {
		Sprite sprite = new Sprite();
		DeltaTimer timer = new DeltaTimer();
		Timeline line = Timeline.createParallel().push(Tween.to(sprite, 0, 1).target(10).ease(LinearEase.INSTANCE)).start(timer);
		timer.update(0.3f);
		// The kill at 0.3 s freezes x at 3, 30% of the way to 10. A second free must not fail, and
		// later updates move nothing.
		line.kill();
		line.free();
		line.free();
		timer.update(1);
		assertEquals(3, sprite.x, 1e-4);

		Timeline.createParallel().push(Tween.to(sprite, 0, 1).target(20)).start(timer);
		// killAll stops a timeline that has just started, so x stays at 3.
		timer.killAll();
		timer.update(2);
		assertEquals(3, sprite.x, 1e-4);
	}

	@Test
	public void everyCurveStartsAtZeroAndEndsAtOne() {
		Ease[] eases = { Ease.DEFAULT, Ease.SMOOTH, LinearEase.INSTANCE, ElasticEase.INSTANCE,
				ElasticEase.INSTANCE.amplitude(1.2f).period(0.26f), DropEase.INSTANCE };
		for (Ease ease : eases) {
			assertEquals(0, ease.compute(0), 1e-4);
			assertEquals(1, ease.compute(1), 1e-4);
		}
		// Both the default and the smooth curve pass through the midpoint, 0.5 at 0.5.
		assertEquals(0.5f, Ease.DEFAULT.compute(0.5f), 1e-6);
		assertEquals(0.5f, Ease.SMOOTH.compute(0.5f), 1e-6);
		// configuring a curve leaves the shared one as it was
		ElasticEase wide = ElasticEase.INSTANCE.amplitude(1.2f);
		assertNotSame(ElasticEase.INSTANCE, wide);
		assertEquals(ElasticEase.INSTANCE.compute(0.3f), ElasticEase.INSTANCE.period(0.3f).compute(0.3f), 1e-6);
	}
}
