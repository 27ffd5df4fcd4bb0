/*
 * Relays the animation events of a ScaleFadeTransition to its TransitionListener, hiding the
 * transition's sprite once an animation ends.
 */
package com.telvito;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;

class ScaleFadeListener implements AnimationListener {
    final ScaleFadeTransition transition;
    ScaleFadeListener(ScaleFadeTransition transition) {
        this.transition = transition;
    }
    @Override
    public void onStart(Animation animation) {
        // Only the transition's own animation triggers the start notification, so starts of any
        // other animation using this listener are ignored.
        if (animation == transition.animation) {
            if (transition.listener != null) {
                transition.listener.onTransitionStart(transition);
            }
        }
    }
    @Override
    public void onUpdate(Animation animation) { }
    @Override
    public void onEnd(Animation animation) {
        // Unlike onStart, this handler does not check which animation ended before it hides the
        // sprite and reports the end.
        transition.image.setVisible(false);
        if (transition.listener != null) {
            transition.listener.onTransitionEnd(transition);
        }
    }
    @Override
    public void onDetach(Animation animation) { }
}
