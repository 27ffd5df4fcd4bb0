package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.LinearOffset;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.animation.ReverseXOffset;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.GridSprite;
import com.weldator.ku3d.transition.Axis;
import com.weldator.ku3d.transition.AxisRotation;
import com.weldator.ku3d.utils.Vector3;

/**
 * Transition effect that rolls 2 pages strip by strip around the X axis.
 */
public class RollTransition implements Transition {
    private Scene scene = null;
    GridSprite frontView = null;
    Animation frontAnimation = null;
    GridSprite backView = null;
    Animation backAnimation = null;
    TransitionListener listener = null;

    private final AnimationListener animationListener = new RollListener(this);

    /**
     * Creates an empty roll transition; use create() instead.
     */
    private RollTransition() {
        // Empty constructor.
    }

    /**
     * Creates a new roll transition utility.
     * 
     * @param direction
     *            direction of the roll.
     * @param scene
     *            scene this effect will run on.
     * @param front
     *            front bitmap. This bitmap will leave the screen.
     * @param back
     *            back bitmap. This bitmap will enter the screen.
     * @param viewWidth
     *            viewport width.
     * @param viewHeight
     *            viewport height.
     * @param spread
     *            spread of the strip animations.
     */
    public static Transition create(RollDirection direction, Scene scene, Bitmap front, Bitmap back, int viewWidth, int viewHeight, int spread) {
        RollTransition transition = new RollTransition();
        transition.scene = scene;

        transition.frontView = new GridSprite(front, 150, 1, viewWidth, viewHeight);
        transition.backView = new GridSprite(back, 150, 1, viewWidth, viewHeight);
        switch (direction) {
            case LeftToRight: {
                LinearOffset alpha = new LinearOffset(spread, 2, 0);
                transition.frontAnimation = new MeshEffectAnimation(150, 1).addEffect(new AxisRotation(Axis.X, 0, -90, Vector3.ZERO), alpha);
                transition.backAnimation = new MeshEffectAnimation(spread - 20, 150, 1).addEffect(new AxisRotation(Axis.X, 90, 0, Vector3.ZERO),
                        alpha);
                break;
            }
            case RightToLeft: {
                ReverseXOffset alpha = new ReverseXOffset(spread, 2, 0);
                transition.frontAnimation = new MeshEffectAnimation(150, 1).addEffect(new AxisRotation(Axis.X, 0, 90, Vector3.ZERO), alpha);
                transition.backAnimation = new MeshEffectAnimation(spread - 20, 150, 1).addEffect(new AxisRotation(Axis.X, -90, 0, Vector3.ZERO),
                        alpha);
                break;
            }
        }
        transition.wire();

        return transition;
    }

    /**
     * Wires the views and the Listener.
     */
    private void wire() {
        scene.addNode(frontView);
        frontAnimation.setListener(animationListener);
        scene.addNode(backView);
        backView.setVisible(false);
        backAnimation.setListener(animationListener);
    }

    /**
     * Starts the transition.
     */
    @Override
    public void start() {
        scene.setPerspective(false);
        frontView.attachAndStart(frontAnimation);
        backView.attachAndStart(backAnimation);
    }

    /**
     * Stops the transition.
     */
    @Override
    public void stop() {
        frontAnimation.detach();
        backAnimation.detach();
    }

    /**
     * Sets a listener that will be notified on start and end of a transition.
     * 
     * @param listener
     *            TransitionListener object.
     * @return this object.
     */
    @Override
    public Transition setListener(TransitionListener listener) {
        this.listener = listener;

        return this;
    }
}
