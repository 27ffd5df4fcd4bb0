/*
 * Hides and shows the system bars on API 11 and above by setting system UI flags on the root view,
 * with the flag sets chosen from the mode bits in the constructor. hide and show only request a
 * change. The barsVisible state is updated by VisibilityChangeHandler when the system reports the
 * new visibility.
 */
package com.weldator.staralbum.media;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;

@TargetApi(11)
public class HighApiImmersive extends LegacyImmersive {
    private View.OnSystemUiVisibilityChangeListener visibilityListener;
    // system UI visibility flag sets used when showing and hiding the bars
    int showFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    int hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    int hideMask = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    boolean barsVisible = true;

    protected HighApiImmersive(Activity activity, View view, int mode) {
        super(activity, view, mode);
        visibilityListener = new VisibilityChangeHandler(this);
        
        // Mode bit 2 adds the fullscreen flags. Mask 6 matches bit 2 or bit 4 and adds the
        // navigation flags, so bit 2 alone sets both groups.
        if ((mode & 2) != 0) {          
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        if ((mode & 6) != 0) {
            showFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            hideFlags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            hideMask |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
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
