/*
 * Base of the named easing functions, each usable as a TimeInterpolator.
 */
package com.weldator.ku3d.easing;

abstract class EasingFunction extends EasingInterpolator {
    @Override
    public float getInterpolation(float input) {
        return ease(input);
    }
}
