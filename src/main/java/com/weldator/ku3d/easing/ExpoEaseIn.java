/*
 * Exponential ease-in, 2^(10(p-1)); input 0 is pinned to exactly 0, since the formula alone would
 * give 2^-10, about 0.001.
 */
package com.weldator.ku3d.easing;

final class ExpoEaseIn extends EasingFunction {
    @Override
    public final float ease(float progress) {
        return progress != 0.0F ? (float) Math.pow(2.0D, 10.0F * (progress - 1.0F)) : 0.0F;
    }

    @Override
    public float getInterpolation(float input) {
        return ease(input);
    }

    @Override
    public String toString() {
        return "Expo.IN";
    }
}
