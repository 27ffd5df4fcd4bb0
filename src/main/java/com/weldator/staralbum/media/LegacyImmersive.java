/*
 * Fallback below Honeycomb that keeps its own visible flag and only notifies the listener in hide
 * and show. The bars themselves change only in setup, through the window's fullscreen flag.
 */
package com.weldator.staralbum.media;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class LegacyImmersive extends ImmersiveController {
    private boolean visible = true;

    protected LegacyImmersive(Activity activity, View view, int mode) {
        super(activity, view, mode);
    }

    @Override
    public void setup() {
        // without mode bit 1 the window goes fullscreen
        if ((mode & 1) == 0)
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void hide() {
        // The listener runs before the flag changes, so isVisible still reports the old state
        // inside the callback.
        listener.onVisibilityChanged(false);
        
        visible = false;
    }

    @Override
    public void show() {
        listener.onVisibilityChanged(true);
        
        visible = true;
    }
}
