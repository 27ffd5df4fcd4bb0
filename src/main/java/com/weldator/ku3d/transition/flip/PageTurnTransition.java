package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.LinearOffset;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.GridSprite;
import com.weldator.ku3d.transition.Axis;
import com.weldator.ku3d.transition.AxisRotation;
import com.weldator.ku3d.utils.RandomUtil;
import com.weldator.ku3d.utils.Vector3;

/**
 * Transition for flipping 2 pages in one of four directions.
 */
public class PageTurnTransition implements Transition {
    Scene scene = null;
    GridSprite frontView = null;
    Animation frontAnimation = null;
    GridSprite backView = null;
    Animation backAnimation = null;
    TransitionListener listener = null;

    private final AnimationListener animationListener = new PageTurnListener(this);
    private static final Easing EASE = Easing.DEFAULT;

    /**
     * Creates a new page turn transition utility.
     * 
     * @param direction
     *            the direction of this transition.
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
     * @param curlRadius
     *            number of strips the pages are split into.
     * @param xBend
     *            offset applied to the strips while turning.
     * @param yBend
     *            second value of the per strip offset.
     * @param alphaSpread
     *            first value of the per strip offset.
     */
    public static Transition create(Direction direction, Scene scene, Bitmap front, Bitmap back, int viewWidth, int viewHeight,
            int curlRadius, float xBend, float yBend, float alphaSpread) {
        PageTurnTransition transition = new PageTurnTransition();
        transition.scene = scene;

        // If we asked for random just pick a direction.
        if (direction == Direction.Random) {
            direction = Direction.values()[RandomUtil.nextInt(4)];
        }

        LinearOffset alpha = null;
        int widthSegments = 1;
        int heightSegments = 1;
        float pivotZ = 0;
        float tiltX = 0;
        float tiltY = 0;
        Axis axis = Axis.X;
        if (direction != Direction.LeftToRight && direction != Direction.RightToLeft) {
            pivotZ = viewHeight / 2;
            axis = Axis.X;
            alpha = new LinearOffset(alphaSpread, yBend, 0);
            tiltX = xBend;
            tiltY = 0;
            widthSegments = curlRadius;
        } else {
            pivotZ = viewWidth / 2;
            axis = Axis.Y;
            alpha = new LinearOffset(alphaSpread, 0, yBend);
            tiltX = 0;
            tiltY = xBend;
            heightSegments = curlRadius;
        }

        float rotate = 90;
        if (direction == Direction.LeftToRight || direction == Direction.BottomToTop) {
            rotate = -90;
        }

        transition.frontView = new GridSprite(front, widthSegments, heightSegments, viewWidth, viewHeight);
        transition.backView = new GridSprite(back, widthSegments, heightSegments, viewWidth, viewHeight);
        OffsetTransform offset = new OffsetTransform(tiltX, tiltY);
        transition.frontAnimation = new MeshEffectAnimation(widthSegments, heightSegments)
                .addEffect(new AxisRotation(axis, 0, rotate, new Vector3(0, 0, pivotZ)), alpha)
                .addEffect(offset, alpha).setInterpolator(EASE);
        transition.backAnimation = new MeshEffectAnimation(widthSegments, heightSegments)
                .addEffect(new AxisRotation(axis, -rotate, -0.0f, new Vector3(0, 0, pivotZ)), alpha)
                .addEffect(offset, alpha).setInterpolator(EASE);

        transition.wire();

        return transition;
    }

    /**
     * Creates an empty page turn transition; use create() instead.
     */
    private PageTurnTransition() {
        // Empty constructor.
    }

    /**
     * Wires the views and the Listener.
     */
    private void wire() {
        scene.addNode(backView);
        backView.setVisible(false);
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
