/*
 * Reacts to system UI changes for a HighApiImmersive. When none of the mask bits are set, it
 * reapplies the show flags; otherwise it applies the hide flags. It then tells the listener and
 * records the new state.
 */
package com.weldator.staralbum.media;

import android.view.View;

class VisibilityChangeHandler implements View.OnSystemUiVisibilityChangeListener {
    final HighApiImmersive owner;
    
    VisibilityChangeHandler(HighApiImmersive owner) {
        this.owner = owner;
    }
    
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        boolean visible = (owner.hideMask & visibility) == 0;
        if (visible) {
            owner.rootView.setSystemUiVisibility(owner.showFlags);
            owner.listener.onVisibilityChanged(true);

            owner.barsVisible = true;
        } else {
            owner.rootView.setSystemUiVisibility(owner.hideFlags);
            owner.listener.onVisibilityChanged(false);
            
            owner.barsVisible = false;
        }
    }
}
