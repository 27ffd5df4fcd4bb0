package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.view.GridSprite;

/**
 * Provides animation stages for RollTransition
 *
 *
 */
class RollListener implements AnimationListener {
    final RollTransition transition;

    /**
     * Creates a new roll listener that works in combination with
     * RollTransition.
     * 
     * @param transition
     *            the transition being passed which is being manipulated
     *            according to the animation stages.
     */
    RollListener(RollTransition transition) {
        this.transition = transition;
    }

    /**
     * If this animation being started is the first animation of the pair the
     * listener will be notified.
     * 
     * @param animation
     *            the first of the 2 animations currently running for this
     *            transition.
     */
    @Override
    public void onStart(Animation animation) {
        if (animation == transition.frontAnimation && transition.listener != null) {
            transition.listener.onTransitionStart(transition);
        }
    }

    /**
     * If animation passed is the second animation the back view is made
     * visible.
     * 
     * @param animation
     *            one of the 2 animations currently running for this
     *            transition.
     */
    @Override
    public void onUpdate(Animation animation) {
        if (animation == transition.backAnimation) {
            transition.backView.setVisible(true);
        }
    }

    /**
     * If animation passed is the first animation the front view is hidden; if
     * it is the second animation the transition views are swapped.
     * 
     * @param animation
     *            one of the 2 animations currently running for this
     *            transition.
     */
    @Override
    public void onEnd(Animation animation) {
        if (animation == transition.frontAnimation) {
            transition.frontView.setVisible(false);
        } else if (animation == transition.backAnimation) {
            GridSprite temp = transition.backView;
            transition.backView = transition.frontView;
            transition.frontView = temp;
            if (transition.listener != null) {
                transition.listener.onTransitionEnd(transition);
            }
        }
    }

    /**
     * If the passed animation is this transitions frontAnimation the
     * backAnimation will be detached.
     * 
     * @param animation
     *            the first of the 2 animations currently running for this
     *            transition.
     */
    @Override
    public void onDetach(Animation animation) {
        if (animation == transition.frontAnimation) {
            transition.backAnimation.detach();
        }
    }
}
