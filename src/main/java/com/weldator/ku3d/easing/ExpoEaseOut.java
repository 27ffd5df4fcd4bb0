/*
 * Exponential ease-out, 1 - 2^(-10p); input 1 is pinned to exactly 1, since the formula alone
 * stops at about 0.999.
 */
package com.weldator.ku3d.easing;

final class ExpoEaseOut extends EasingFunction {
    @Override
    public final float ease(float progress) {
        return progress != 1.0F ? 1.0F + -(float) Math.pow(2.0D, -10.0F * progress) : 1.0F;
    }

    @Override
    public float getInterpolation(float input) {
        return ease(input);
    }

    @Override
    public String toString() {
        return "Expo.OUT";
    }
}
