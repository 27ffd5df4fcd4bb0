package com.zenvefen.tween.easing;

/**
 * Falls to the end and bounces on it, lower each time.
 */
public class DropEase extends Ease {
	public static final DropEase INSTANCE = new DropEase();

	@Override
	public float compute(float t) {
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}
}
