/*
 * Moves from the current image to the next in stages. The current sprite first runs
 * slideAnimation, which zooms to ZOOM_SCALE and then scales to NORMAL_SCALE. When it ends,
 * SlideListener starts offsetAnimation on the current sprite and fadeAnimation on the next one,
 * and both follow the same horizontal spline. The constructor adds both sprites to the host, and
 * stop detaches all three animations.
 */
package com.telvito;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationQueue;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.FloatAnimation;
import com.weldator.ku3d.animation.SplineAnimation;
import com.weldator.ku3d.animation.ScaleAnimation;
import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.view.GridSprite;
import com.weldator.ku3d.transition.flip.Transition;
import com.weldator.ku3d.transition.flip.TransitionListener;
import com.weldator.ku3d.utils.Vector3;

public class SlideTransition implements Transition {
    final FadeRenderer gallery;
    GridSprite image = null, nextImage = null;
    Animation slideAnimation = null, offsetAnimation = null, fadeAnimation = null;
    TransitionListener listener = null;
    private final AnimationListener animationListener = new SlideListener(this);
    public SlideTransition(final FadeRenderer gallery, final Bitmap bitmap, final Bitmap nextBitmap, float scale) {
        this.gallery = gallery;
        image = new GridSprite(bitmap);
        image.scaleBy(
            FadeRenderer.SHRINK_SCALE,
            FadeRenderer.SHRINK_SCALE,
            FadeRenderer.SHRINK_SCALE
        );
        nextImage = new GridSprite(nextBitmap);
        // The next sprite is shifted left by the current sprite's grid width.
        nextImage.translate(-image.getGridWidth(), 0, 0);
        // At scale 2.0 the float, zoom and return-to-normal steps take 200, 1000 and 1000 ms, and
        // the spline steps take 500 ms.
        long duration = (long)(2000 / scale);
        // The queue runs its entries in order: first the float and the eased zoom together, then
        // the scale back to NORMAL_SCALE.
        slideAnimation = new AnimationQueue()
            .add(new AnimationSet()
                .add(new FloatAnimation(0f, 1f, (long)(400 / scale), 0))
                .add(new ScaleAnimation(FadeRenderer.ZOOM_SCALE, duration, 0).setInterpolator(Easing.EASE_IN_OUT))
            )
            .add(new ScaleAnimation(FadeRenderer.NORMAL_SCALE, duration, 0));
        long slideDuration = (long)(1000 / scale);
        // The spline vector matches the grid width used to shift nextImage, and both spline
        // animations share it.
        Vector3 vector = new Vector3(image.getGridWidth(), 0, 0);
        offsetAnimation =
            ((SplineAnimation)
                new SplineAnimation(vector, slideDuration, 0).setInterpolator(Easing.EASE_IN)
            );
        fadeAnimation =
        new AnimationQueue()
        .add((SplineAnimation)
            new SplineAnimation(vector, slideDuration, 0).setInterpolator(Easing.EASE_IN)
        )
        .add(new ScaleAnimation(FadeRenderer.NORMAL_SCALE, duration, 0));
        attach();
    }
    private void attach() {
        gallery.host.addNode(image);
        gallery.host.addNode(nextImage);
        // offsetAnimation gets no listener here, so only these two animations report back to
        // SlideListener.
        slideAnimation.setListener(animationListener);
        fadeAnimation.setListener(animationListener);
    }
    @Override
    public void start() {
        image.attachAndStart(slideAnimation);
    }
    @Override
    public void stop() {
        slideAnimation.detach();
        offsetAnimation.detach();
        fadeAnimation.detach();
    }
    @Override
    public Transition setListener(TransitionListener listener) {
        this.listener = listener;
        return this;
    }
}
