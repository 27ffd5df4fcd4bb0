/*
 * Abstract base for showing and hiding an activity's system bars. It holds the activity, the root
 * view, the mode bits and the listener told of changes. create picks the flag-based subclass on
 * Honeycomb and later and the window-flag subclass before that. toggle chooses hide or show from
 * isVisible.
 */
package com.weldator.staralbum.media;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public abstract class ImmersiveController {

    protected Activity activity;
    protected int mode;
    protected View rootView;
    /**
     * Starts as a shared no-op listener so subclasses can call it without null checks, and
     * setListener falls back to it when given null.
     */
    protected VisibilityListener listener = noopListener;

    private static VisibilityListener noopListener = new NoOpListener();

    protected ImmersiveController(Activity activity, View view, int mode) {
        this.activity = activity;
        this.rootView = view;
        this.mode = mode;
    }

    public static ImmersiveController create(Activity activity, View view, int mode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new HighApiImmersive(activity, view, mode);
        } else {
            return new LegacyImmersive(activity, view, mode);
        }        
    }

    public abstract void setup();

    public abstract boolean isVisible();

    public abstract void hide();

    public abstract void show();

    public void toggle() {
        if (isVisible()) {
            hide();
        } else {
            show();
        }
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener == null ? noopListener : listener;
    }
}
