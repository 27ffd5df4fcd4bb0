package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.Rotator;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.GridSprite;
import com.weldator.ku3d.utils.Vector3;

/**
 * Transition effect used to rotate 2 pages as in a cube.
 */
public class CubeTransition implements Transition {
    Scene scene = null;
    GridSprite frontView = null;
    Animation frontAnimation = null;
    GridSprite backView = null;
    Animation backAnimation = null;
    TransitionListener listener = null;

    private final AnimationListener animationListener = new CubeListener(this);

    /**
     * Creates a new cube transition utility.
     * 
     * @param direction
     *            direction of the rotation.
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
     * @param duration
     *            duration of the rotation.
     */
    public static Transition create(Direction2 direction, Scene scene, Bitmap front, Bitmap back, int viewWidth, int viewHeight, int duration) {
        CubeTransition transition = new CubeTransition();
        transition.scene = scene;

        transition.frontView = new GridSprite(front, 1, 1, viewWidth, viewHeight);
        transition.backView = new GridSprite(back, 1, 1, viewWidth, viewHeight);
        switch (direction) {
            case LeftToRight: {
                Vector3 pivot = new Vector3(0, 0, -viewWidth / 2);
                transition.backView.setRotation(-90.0f, Vector3.UNIT_Y, pivot);

                transition.frontAnimation = new Rotator(Vector3.UNIT_Y, pivot, 0.0f, 90.0f, duration, 0);
                transition.backAnimation = new Rotator(Vector3.UNIT_Y, pivot, -90.0f, 0.0f, duration, 0);
                break;
            }
            case RightToLeft: {
                Vector3 pivot = new Vector3(0, 0, -viewWidth / 2);
                transition.backView.setRotation(90.0f, Vector3.UNIT_Y, pivot);

                transition.frontAnimation = new Rotator(Vector3.UNIT_Y, pivot, 0.0f, -90.0f, duration, 0);
                transition.backAnimation = new Rotator(Vector3.UNIT_Y, pivot, 90.0f, 0.0f, duration, 0);
                break;
            }
            case TopToBottom: {
                Vector3 pivot = new Vector3(0, 0, -viewHeight / 2);
                transition.backView.setRotation(-90.0f, Vector3.UNIT_X, pivot);

                transition.frontAnimation = new Rotator(Vector3.UNIT_X, pivot, 0.0f, 90.0f, duration, 0);
                transition.backAnimation = new Rotator(Vector3.UNIT_X, pivot, -90.0f, 0.0f, duration, 0);
                break;
            }
            case BottomToTop: {
                Vector3 pivot = new Vector3(0, 0, -viewHeight / 2);
                transition.backView.setRotation(90.0f, Vector3.UNIT_X, pivot);

                transition.frontAnimation = new Rotator(Vector3.UNIT_X, pivot, 0.0f, -90.0f, duration, 0);
                transition.backAnimation = new Rotator(Vector3.UNIT_X, pivot, 90.0f, 0.0f, duration, 0);
                break;
            }
        }
        transition.wire();

        return transition;
    }

    /**
     * Creates an empty cube transition; use create() instead.
     */
    private CubeTransition() {
        // Empty constructor.
    }

    /**
     * Wires the views and the Listener.
     */
    private void wire() {
        scene.addNode(backView);
        backAnimation.setListener(animationListener);
        scene.addNode(frontView);
        frontAnimation.setListener(animationListener);
    }

    /**
     * Starts the transition.
     */
    @Override
    public void start() {
        scene.setPerspective(true);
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
