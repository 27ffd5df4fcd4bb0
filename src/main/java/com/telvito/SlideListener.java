/*
 * Chains the animations of a SlideTransition and reports its start and end to the
 * TransitionListener. When slideAnimation ends, offsetAnimation starts on the current sprite and
 * fadeAnimation on the next one. When fadeAnimation ends, both sprites are hidden and the
 * transition is reported finished.
 */
package com.telvito;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;

class SlideListener implements AnimationListener {
    final SlideTransition transition;
    SlideListener(SlideTransition transition) {
        this.transition = transition;
    }
    @Override
    public void onStart(Animation animation) {
        // Starts of the other animations are ignored, so the transition start is reported once.
        if (animation == transition.slideAnimation) {
            if (transition.listener != null) {
                transition.listener.onTransitionStart(transition);
            }
        }
    }
    @Override
    public void onUpdate(Animation animation) { }
    @Override
    public void onEnd(Animation animation) {
        if (animation == transition.slideAnimation) {
            transition.image.attachAndStart(transition.offsetAnimation);
            transition.nextImage.attachAndStart(transition.fadeAnimation);
        } else if (animation == transition.fadeAnimation) {
            transition.image.setVisible(false);
            transition.nextImage.setVisible(false);
            if (transition.listener != null) {
                transition.listener.onTransitionEnd(transition);
            }
        }
    }
    @Override
    public void onDetach(Animation animation) {
        // Detaching cascades along the same chain, so stopping an earlier stage also detaches the
        // stages it would have started.
        if (animation == transition.slideAnimation) {
            transition.offsetAnimation.detach();
            transition.fadeAnimation.detach();
        } else if (animation == transition.offsetAnimation) {
            transition.fadeAnimation.detach();
        }
    }
}
