package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.view.GridSprite;

/**
 * Manages animation stages for PageTurnTransition.
 *
 *
 */
class PageTurnListener implements AnimationListener {
    final PageTurnTransition transition;
    private boolean flipped;

    /**
     * Creates a new page turn listener that works in combination with
     * PageTurnTransition.
     * 
     * @param transition
     *            the transition being passed which is being manipulated
     *            according to the animation stages.
     */
    PageTurnListener(PageTurnTransition transition) {
        this.transition = transition;
        flipped = false;
    }

    /**
     * If this animation being started is the first animation of the pair the
     * listener will be notified. The back view is made visible.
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
        if (animation == transition.frontAnimation) {
            flipped = false;
        }
        transition.backView.setVisible(true);
    }

    /**
     * If animation passed is the first animation and it is past half its
     * progress, the back view is moved to the front of the scene. This is only
     * done once per run.
     * 
     * @param animation
     *            the first of the 2 animations currently running for this
     *            transition.
     */
    @Override
    public void onUpdate(Animation animation) {
        if (animation == transition.frontAnimation && !flipped && transition.frontAnimation.getProgress() > 0.5f) {
            transition.scene.deferNode(transition.backView);
            transition.scene.addNode(transition.backView);
            flipped = true;
        }
    }

    /**
     * If animation passed is the second animation the front view is hidden and
     * the transition views are swapped.
     * 
     * @param animation
     *            the second of the 2 animations currently running for this
     *            transition.
     */
    @Override
    public void onEnd(Animation animation) {
        if (animation == transition.backAnimation) {
            transition.frontView.setVisible(false);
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
