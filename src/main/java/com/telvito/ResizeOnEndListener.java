/*
 * Applies a stored layout size to a text sprite when an animation finishes. Only onEnd acts: it
 * resizes the sprite to the width and height given at construction, then resets the mesh effect's
 * grid to match the sprite's length.
 */
package com.telvito;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.view.TextSprite;

class ResizeOnEndListener implements AnimationListener {
    final FadeRenderer gallery;
    TextSprite renderTarget;
    MeshEffectAnimation frameAnimation;
    int width, height;
    ResizeOnEndListener(FadeRenderer gallery, TextSprite renderTarget, MeshEffectAnimation frameAnimation, int width, int height) {
        this.gallery = gallery;
        this.renderTarget = renderTarget;
        this.frameAnimation = frameAnimation;
        this.width = width;
        this.height = height;
    }
    @Override
    public void onDetach(Animation animation) { }
    @Override
    public void onStart(Animation animation) { }
    @Override
    public void onUpdate(Animation animation) { }

    @Override
    public void onEnd(Animation animation) {
        // setLayout runs first so that getLength is read after the new layout is in place; the
        // grid then gets that many columns and one row.
        renderTarget.setLayout(width, height);
        frameAnimation.setGridSize(renderTarget.getLength(), 1);
    }
}
