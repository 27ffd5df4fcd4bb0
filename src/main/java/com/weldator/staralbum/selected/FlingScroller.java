package com.weldator.staralbum.selected;

import android.content.Context;
import android.widget.OverScroller;

/**
 * A one-dimensional fling that slows down and stops, kept within [min, max].
 */
public class FlingScroller {
    public boolean finished = true;
    public float currentOffset;
    private final OverScroller scroller;

    public FlingScroller(Context context) {
        scroller = new OverScroller(context);
    }

    public void fling(float start, float velocity, float min, float max, float overscroll) {
        scroller.fling(0, (int) start, 0, (int) velocity, 0, 0, (int) min, (int) max, 0, (int) overscroll);
        currentOffset = start;
        finished = false;
    }

    public void stop() {
        scroller.forceFinished(true);
        finished = true;
    }

    public boolean computeScrollOffset() {
        boolean more = scroller.computeScrollOffset();
        currentOffset = scroller.getCurrY();
        if (!more) {
            finished = true;
        }
        return more;
    }
}
