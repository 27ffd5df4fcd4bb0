/*
 * Plays a transition on the current image alone, scaling the sprite and swinging its camera while
 * a float value runs from 1 to 0. The constructor builds the sprite, places its camera through
 * SphericalPosition, and builds one animation set. It then adds the sprite to the host and links
 * the set to a ScaleFadeListener. start attaches the set to the sprite, and stop detaches it.
 */
package com.telvito;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.FloatAnimation;
import com.weldator.ku3d.animation.SphericalAnimation;
import com.weldator.ku3d.animation.ScaleAnimation;
import com.weldator.ku3d.view.GridSprite;
import com.weldator.ku3d.transition.flip.Transition;
import com.weldator.ku3d.transition.flip.TransitionListener;
import com.weldator.ku3d.utils.Vector3;

public class ScaleFadeTransition implements Transition {
    final FadeRenderer gallery;
    GridSprite image = null;
    Animation animation = null;
    TransitionListener listener = null;
    private final AnimationListener animationListener = new ScaleFadeListener(this);
    public ScaleFadeTransition(final FadeRenderer gallery, final Bitmap bitmap, float scale) {
        this.gallery = gallery;
        image = new GridSprite(bitmap);
        // The camera starts in direction (0.3, -0.2, 1.0) at radius 1500. The spherical animation
        // moves its polar angle and azimuth to 0 and keeps the radius.
        SphericalPosition camera = new SphericalPosition(0.3f, -0.2f, 1.0f, 1500f);
        image.setCamera(camera.getVector());
        // The 0.846153855 in the scale animation below is 1 / 1.3, the reciprocal of this factor.
        image.scaleBy(1.3f, 1.3f, 1.3f);
        // At scale 2.0 the scale, spherical and float animations take 1000, 1200 and 200 ms. Only
        // the float animation passes this duration as its last argument instead of 0.
        long duration = (long)(2000 / scale);
        animation = new AnimationSet()
            .add(new ScaleAnimation(new Vector3(0.846153855f, 0.846153855f, 0.846153855f), duration, 0))
            .add(new SphericalAnimation(camera.getPolarAngle(), 0, camera.getAzimuth(), 0, camera.getRadius(), camera.getRadius(), (long)(2400 / scale), 0))
            .add(new FloatAnimation(1f, 0f, (long)(400 / scale), duration));
        attach();
    }
    private void attach() {
        gallery.host.addNode(image);
        animation.setListener(animationListener);
    }
    @Override
    public void start() {
        image.attachAndStart(animation);
    }
    @Override
    public void stop() {
        animation.detach();
    }
    @Override
    public Transition setListener(TransitionListener listener) {
        this.listener = listener;
        return this;
    }
}
