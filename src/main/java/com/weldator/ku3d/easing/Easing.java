/*
 * An easing curve: maps progress 0..1 to eased progress 0..1. The named curves are shared.
 */
package com.weldator.ku3d.easing;

public abstract class Easing {
    public static final Easing LINEAR = new Easing() {
        @Override
        public float ease(float progress) {
            return progress;
        }
    };
    public static final Easing DEFAULT = new DefaultEasing();
    public static final Easing EASE_IN = new ExpoEaseIn();
    public static final Easing EASE_IN_OUT = new ExpoEaseInOut();
    /**
     * SLIDE, ZOOM_IN and CURL are the same instances as EASE_IN, EASE_IN_OUT and SPIN, so == holds
     * between each pair.
     */
    public static final Easing SLIDE = EASE_IN;
    public static final Easing ZOOM_IN = EASE_IN_OUT;
    public static final Easing SPIN = new ExpoEaseOut();
    public static final Easing CURL = SPIN;

    public abstract float ease(float progress);

    /**
     * apply only forwards to ease; a curve is defined by overriding ease.
     */
    public float apply(float progress) {
        return ease(progress);
    }
}
