package com.zenvefen.tween.easing;

/**
 * An easing curve: progress 0..1 to eased progress, from 0 to 1.
 */
public abstract class Ease {
	/** Quadratic in and out. */
	public static final Ease DEFAULT = new Ease() {
		@Override
		public float compute(float t) {
			return t < 0.5f ? 2 * t * t : 1 - (2 - 2 * t) * (2 - 2 * t) / 2;
		}
	};
	/** Sine in and out, for long moves. */
	public static final Ease SMOOTH = new Ease() {
		@Override
		public float compute(float t) {
			return (float) (1 - Math.cos(Math.PI * t)) / 2;
		}
	};

	public abstract float compute(float t);
}
