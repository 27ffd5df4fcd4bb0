/*
 * Turns one bitmap into another as a 3D page flip. Both pages pivot on the same vertical edge and
 * rotate over the same duration: the front page turns from 0° out to ±90°, while the back page
 * starts at the opposite angle and turns in to 0°. create builds both sprites and animations and
 * adds the sprites to the scene. start switches on perspective and attaches the animations.
 * FlipAnimationListener reads the package-private fields to report progress and to swap the page
 * references when the flip ends.
 */
package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.ColorAnimation;
import com.weldator.ku3d.animation.Rotator;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.transition.PageMesh;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.GridSprite;

public class PageFlipAnimator implements Transition {

    private Scene scene = null;
    GridSprite frontPage = null;
    Animation frontAnimation = null;
    GridSprite backPage = null;
    Animation backAnimation = null;
    TransitionListener listener = null;

    private final AnimationListener animationListener = new FlipAnimationListener(
            this);

    public static Transition create(Side side, Scene scene, Bitmap frontPage,
            Bitmap backPage, int w, int h, int duration) {

        PageFlipAnimator anim = new PageFlipAnimator();
        anim.scene = scene;

        anim.frontPage = new GridSprite(frontPage, 1, 1, w, h);
        anim.backPage = new GridSprite(backPage, 1, 1, w, h);

        // The pivot lies on the chosen edge of a centered page. For example, w=480 with Side.Left
        // gives x=-240, using integer division.
        final Vector3 position = new Vector3((side == Side.Left) ? -w / 2 : w / 2, 0, 0);
        final float rY = (side == Side.Left) ? -90f : 90f;
        // The back page is pre-rotated to -rY so that it matches the starting angle of its Rotator
        // below, and it doesn't show face-on before start.
        anim.backPage.setRotation(-rY, Vector3.UNIT_Y, position);

        //@formatter:off
        anim.frontAnimation = new AnimationSet()
            .add(
                new Rotator(Vector3.UNIT_Y, position, 0f, rY, duration, 0L))
            .add(
                new ColorAnimation(1, 1).setTarget(
                    new PageMesh(1f, 1f, 1f, 1f),
                    duration, 0f));

        anim.backAnimation = new AnimationSet()
            .add(
                new Rotator(Vector3.UNIT_Y, position, -rY, 0f, duration, 0L))
            .add(
                new ColorAnimation(1, 1).setTarget(
                    new PageMesh(-1f, 1f, 1f, 1f),
                    duration, 0f));
        //@formatter:on

        anim.attachPages();
        return anim;
    }

    private PageFlipAnimator() {
    }

    /**
     * Both animations share one listener, which tells them apart by identity against
     * frontAnimation and backAnimation.
     */
    private void attachPages() {
        scene.addNode(backPage);
        backAnimation.setListener(animationListener);
        scene.addNode(frontPage);
        frontAnimation.setListener(animationListener);
    }

    @Override
    public void start() {
        // Attaching the animations is what sets them running, so a transition does nothing until
        // start is called.
        scene.setPerspective(true);
        frontPage.attachAndStart(frontAnimation);
        backPage.attachAndStart(backAnimation);
    }

    @Override
    public void stop() {
        // Detaching the front animation also makes the listener detach the back one. The second
        // call here repeats that detach.
        frontAnimation.detach();
        backAnimation.detach();
    }

    @Override
    public Transition setListener(TransitionListener listener) {
        this.listener = listener;
        return this;
    }
}
