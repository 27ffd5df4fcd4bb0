package com.weldator.staralbum.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(11)
public class HighApiImmersive extends LegacyImmersive {
    private View.OnSystemUiVisibilityChangeListener visibilityListener;
    // system UI visibility flag sets used when showing and hiding the bars
    int showFlags = 0x400;
    int hideFlags = 0x2;
    int hideMask = 0x2;
    boolean barsVisible = true;

    protected HighApiImmersive(Activity activity, View view, int mode) {
        super(activity, view, mode);
        visibilityListener = new VisibilityChangeHandler(this);
        
        if ((mode & 2) != 0) {          
            showFlags |= 0x400; 
            hideFlags |= 0x404;
        }

        if ((mode & 6) != 0) {
            showFlags |= 0x200;
            hideFlags |= 0x202;
            hideMask |= 0x2;
        }
    }

    @Override
    public void setup() {
        rootView.setOnSystemUiVisibilityChangeListener(visibilityListener);
    }

    @Override
    public void hide() {
        rootView.setSystemUiVisibility(hideFlags);
    }

    @Override
    public void show() {
        rootView.setSystemUiVisibility(showFlags);
    }
    
    @Override
    public boolean isVisible() {
        return barsVisible;
    }
}
