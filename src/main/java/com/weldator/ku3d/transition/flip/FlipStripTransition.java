/*
 * Flips two bitmaps strip by strip. Each bitmap becomes a GridSprite of STRIPS by 1 cells. The
 * front strips turn away by turn degrees about Y, while the back strips turn from -turn to 0, and
 * a shared offset function staggers the strips. create builds everything and wires one listener
 * into both animations; start attaches them and stop detaches them. When the back animation ends,
 * the sprites swap roles and the TransitionListener hears the end.
 */
package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.animation.LinearOffset;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.animation.OffsetFunction;
import com.weldator.ku3d.animation.ReverseXOffset;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.transition.Axis;
import com.weldator.ku3d.transition.AxisRotation;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.GridSprite;

/**
 * Transition effect that flips 2 pages in vertical strips around the Y axis, one strip after
 * the other.
 */
public class FlipStripTransition implements Transition {
    private static final int STRIPS = 10;
    private Scene scene = null;
    GridSprite frontView = null;
    Animation frontAnimation = null;
    GridSprite backView = null;
    Animation backAnimation = null;
    TransitionListener listener = null;

    /**
     * Instances come only from create.
     */
    private FlipStripTransition() {
    }

    /**
     * Creates a new strip flip; the front bitmap leaves the screen, the back bitmap enters it,
     * within about duration milliseconds.
     */
    public static Transition create(StripDirection direction, Scene scene, Bitmap front, Bitmap back, int viewWidth, int viewHeight, int duration) {
        final FlipStripTransition transition = new FlipStripTransition();
        transition.scene = scene;
        transition.frontView = new GridSprite(front, STRIPS, 1, viewWidth, viewHeight);
        transition.backView = new GridSprite(back, STRIPS, 1, viewWidth, viewHeight);
        // Integer division: duration 900 gives flip 300 and gap 30; duration 1000 gives flip 333
        // and gap 33.3.
        int flip = duration / 3;
        float gap = flip / (float) STRIPS;
        // Both animations use this one offset function, so the front and back strips keep the same
        // step.
        OffsetFunction offset = direction == StripDirection.LeftToRight
                ? new LinearOffset(flip, gap, 0) : new ReverseXOffset(flip, gap, 0);
        // The sign follows the direction. The back turns from -turn to 0, so it comes in from the
        // side opposite to where the front leaves.
        float turn = direction == StripDirection.LeftToRight ? 90 : -90;
        transition.frontAnimation = new MeshEffectAnimation(STRIPS, 1).addEffect(new AxisRotation(Axis.Y, 0, turn, Vector3.ZERO), offset);
        transition.backAnimation = new MeshEffectAnimation(flip - 20, STRIPS, 1).addEffect(new AxisRotation(Axis.Y, -turn, 0, Vector3.ZERO),
                offset);
        AnimationListenerAdapter animationListener = new AnimationListenerAdapter() {
            @Override
            public void onStart(Animation animation) {
                // Only the front animation's start reports onTransitionStart, so the listener
                // hears one start. A listener set after start misses it.
                if (animation == transition.frontAnimation && transition.listener != null) {
                    transition.listener.onTransitionStart(transition);
                }
            }

            @Override
            public void onUpdate(Animation animation) {
                // The back sprite is hidden at creation and shown on its first update.
                if (animation == transition.backAnimation) {
                    transition.backView.setVisible(true);
                }
            }

            @Override
            public void onEnd(Animation animation) {
                // The front is hidden once its strips have turned away.
                if (animation == transition.frontAnimation) {
                    transition.frontView.setVisible(false);
                } else if (animation == transition.backAnimation) {
                    // After the swap, frontView is the sprite now showing, and only then is the
                    // listener told of the end.
                    GridSprite temp = transition.backView;
                    transition.backView = transition.frontView;
                    transition.frontView = temp;
                    if (transition.listener != null) {
                        transition.listener.onTransitionEnd(transition);
                    }
                }
            }

            @Override
            public void onDetach(Animation animation) {
                // Detaching the front also detaches the back, so the two never run apart.
                if (animation == transition.frontAnimation) {
                    transition.backAnimation.detach();
                }
            }
        };
        // Both sprites are in the scene from creation, but the back stays hidden until its
        // animation updates.
        scene.addNode(transition.frontView);
        transition.frontAnimation.setListener(animationListener);
        scene.addNode(transition.backView);
        transition.backView.setVisible(false);
        transition.backAnimation.setListener(animationListener);
        return transition;
    }

    @Override
    public void start() {
        // Perspective is switched on before either animation starts.
        scene.setPerspective(true);
        frontView.attachAndStart(frontAnimation);
        backView.attachAndStart(backAnimation);
    }

    @Override
    public void stop() {
        frontAnimation.detach();
        backAnimation.detach();
    }

    @Override
    public Transition setListener(TransitionListener listener) {
        // Returns this so it can be chained onto create.
        this.listener = listener;
        return this;
    }
}
