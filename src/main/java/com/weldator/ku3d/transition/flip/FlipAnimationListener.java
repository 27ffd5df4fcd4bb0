/*
 * Relays the page-flip animation events to the owner's TransitionListener. The start is reported
 * once, from the front animation. The end is reported from the back animation, after the page
 * references have been swapped. Detaching the front animation also detaches the back one, so the
 * pair stops together.
 */
package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.view.GridSprite;

class FlipAnimationListener implements AnimationListener {

    final PageFlipAnimator owner;

    FlipAnimationListener(PageFlipAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Animation animation) {
        // Only the front animation reports the start, so a listener sees one start per flip even
        // though both animations fire.
        if (animation == owner.frontAnimation) {
            if (owner.listener != null) {
                owner.listener.onTransitionStart(owner);
            }
        }
    }

    @Override
    public void onUpdate(Animation animation) {
    }

    @Override
    public void onEnd(Animation animation) {
        if (animation == owner.frontAnimation) {
            // The outgoing page ends edge-on at 90°, and it is hidden rather than left in the
            // scene.
            owner.frontPage.setVisible(false);
        } else if (animation == owner.backAnimation) {
            // the page that turned in becomes the front page
            GridSprite temp = owner.backPage;
            owner.backPage = owner.frontPage;
            owner.frontPage = temp;

            if (owner.listener != null) {
                owner.listener.onTransitionEnd(owner);
            }
        }
    }

    @Override
    public void onDetach(Animation animation) {
        // Keeps the two animations paired when the front one is stopped.
        if (animation == owner.frontAnimation) {
            owner.backAnimation.detach();
        }
    }

}
