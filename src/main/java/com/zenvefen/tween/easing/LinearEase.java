/*
 * Identity easing that returns progress unchanged, for constant-speed motion.
 */
package com.zenvefen.tween.easing;

public class LinearEase extends Ease {
	public static final LinearEase INSTANCE = new LinearEase();

	@Override
	public float compute(float t) {
		return t;
	}
}
