/*
 * The default curve: accelerates, then decelerates, cos((p+1)pi)/2 + 1/2.
 */
package com.weldator.ku3d.easing;

class DefaultEasing extends EasingInterpolator {
    @Override
    public float ease(float progress) {
        // Example: progress 0 gives 0, 0.5 gives 0.5, and 1 gives 1.
        return (float) (Math.cos((progress + 1.0F) * Math.PI) / 2.0D) + 0.5F;
    }

    @Override
    public float getInterpolation(float input) {
        // Returns the same curve as ease.
        return ease(input);
    }
}
