/*
 * Easing base usable directly as an Android TimeInterpolator, with one shared default instance.
 */
package com.weldator.ku3d.easing;

import android.animation.TimeInterpolator;

public abstract class EasingInterpolator extends Easing implements TimeInterpolator {
    public static final EasingInterpolator DEFAULT = new DefaultEasing();
}
