/*
 * Exponential ease-in-out: halved in and out curves joined at 0.5, with inputs 0 and 1 pinned
 * exactly.
 */
package com.weldator.ku3d.easing;

final class ExpoEaseInOut extends EasingFunction {
    @Override
    public final float ease(float progress) {
        float result;
        if (progress != 0.0F) {
            if (progress == 1.0F) {
                result = 1.0F;
            } else {
                // Doubling splits the input at 0.5; there progress becomes 1, the second branch
                // runs, and (2 - 2^0) * 0.5 gives 0.5.
                progress *= 2.0F;
                if (progress < 1.0F) {
                    result = (float) Math.pow(2.0D, (progress - 1.0F) * 10.0F) * 0.5F;
                } else {
                    result = (-(float) Math.pow(2.0D, (progress - 1.0F) * -10.0F) + 2.0F) * 0.5F;
                }
            }
        } else {
            result = 0.0F;
        }

        return result;
    }

    @Override
    public float getInterpolation(float input) {
        return ease(input);
    }

    @Override
    public String toString() {
        return "Expo.INOUT";
    }
}
