package com.zenvefen.tween;

import com.zenvefen.tween.easing.Ease;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Moves one property of an object to target values over a duration (seconds), after a delay
 * counted from the start of its timeline. The start values are read when the delay has
 * passed; at the end the exact targets are written.
 */
public class Tween {
	private static final Map<Class<?>, PropertyAccessor> accessors = new ConcurrentHashMap<>();

	private final Object target;
	private final int type;
	private final float duration;
	private final float[] start = new float[2];
	private final float[] end = new float[2];
	private final float[] values = new float[2];
	private Ease ease = Ease.DEFAULT;
	private float delay;
	private int count = -1;

	private Tween(Object target, int type, float duration) {
		this.target = target;
		this.type = type;
		this.duration = duration;
	}

	public static void registerAccessor(Class<?> someClass, PropertyAccessor accessor) {
		accessors.put(someClass, accessor);
	}

	public static Tween to(Object target, int type, float duration) {
		return new Tween(target, type, duration);
	}

	/** Writes the target values at once, when the delay has passed. */
	public static Tween set(Object target, int type) {
		return new Tween(target, type, 0);
	}

	public Tween target(float... targetValues) {
		System.arraycopy(targetValues, 0, end, 0, targetValues.length);
		return this;
	}

	public Tween ease(Ease ease) {
		this.ease = ease;
		return this;
	}

	public Tween delay(float delay) {
		this.delay = delay;
		return this;
	}

	/** Brings the property to elapsed seconds after the timeline's start; true once finished. */
	boolean update(float elapsed) {
		if (elapsed < delay) {
			return false;
		}
		PropertyAccessor accessor = accessorOf(target.getClass());
		if (count < 0) {
			count = Math.max(0, accessor.getValues(target, type, start));
		}
		float progress = duration <= 0 ? 1 : Math.min(1, (elapsed - delay) / duration);
		for (int i = 0; i < count; i++) {
			values[i] = progress >= 1 ? end[i] : start[i] + (end[i] - start[i]) * ease.compute(progress);
		}
		accessor.setValues(target, type, values);
		return progress >= 1;
	}

	private static PropertyAccessor accessorOf(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			PropertyAccessor accessor = accessors.get(c);
			if (accessor != null) {
				return accessor;
			}
		}
		throw new IllegalStateException("no accessor for " + type.getName());
	}
}
