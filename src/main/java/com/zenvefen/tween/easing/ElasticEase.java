package com.zenvefen.tween.easing;

/**
 * Overshoots the end and swings around it before settling.
 */
public class ElasticEase extends Ease {
	public static final ElasticEase INSTANCE = new ElasticEase(1, 0.3f);

	private final float amplitude;
	private final float period;

	private ElasticEase(float amplitude, float period) {
		this.amplitude = amplitude;
		this.period = period;
	}

	/** A curve like this one with another amplitude. */
	public ElasticEase amplitude(float amplitude) {
		return new ElasticEase(amplitude, period);
	}

	/** A curve like this one with another period. */
	public ElasticEase period(float period) {
		return new ElasticEase(amplitude, period);
	}

	@Override
	public float compute(float t) {
		if (t <= 0 || t >= 1) {
			return t <= 0 ? 0 : 1;
		}
		float a = Math.max(1, amplitude);
		double s = period / (2 * Math.PI) * Math.asin(1 / a);
		return (float) (a * Math.pow(2, -10 * t) * Math.sin((t - s) * 2 * Math.PI / period) + 1);
	}
}
