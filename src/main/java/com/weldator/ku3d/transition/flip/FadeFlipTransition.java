/*
 * Builds a fade between two bitmaps, each on a single-cell flipped GridSprite driven by a
 * MeshEffectAnimation that carries a FadeEffect sized to the page width. The direction only
 * changes the reversed and forward flags given to the two effects. setup adds the back page first
 * and gives both animations one shared FadeTransitionListener, which reports start and end through
 * the package-private fields. Unlike the grid and cube variants, neither page is ever set
 * invisible here.
 */
package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.GridSprite;

public class FadeFlipTransition implements Transition
{
	private Scene scene = null;
	GridSprite frontPage = null;
	Animation frontAnim = null;
	GridSprite backPage = null;
	Animation backAnim = null;
	TransitionListener listener = null;

	private final AnimationListener animListener = new FadeTransitionListener(this);

	public static Transition create(FadeDirection direction, Scene scene, Bitmap front, Bitmap back, int duration)
	{
		// Sizes are checked only in this overload; a 400x300 front with a 400x320 back throws
		// before any sprite exists. The other overload accepts any fullWidth and fullHeight.
		if (front.getWidth() != back.getWidth() || front.getHeight() != back.getHeight())
		{
			throw new IllegalArgumentException("Two images should have same size.");
		}
		return create(direction, scene, front, back, front.getWidth(), front.getHeight(), duration);
	}

	public static Transition create(FadeDirection direction, Scene scene, Bitmap front, Bitmap back, int fullWidth,
			int fullHeight, int duration)
	{
		FadeFlipTransition flip = new FadeFlipTransition();
		flip.scene = scene;

		flip.frontPage = new GridSprite(front, 1, 1, fullWidth, fullHeight);
		flip.frontPage.setFlipped(true);
		flip.backPage = new GridSprite(back, 1, 1, fullWidth, fullHeight);
		flip.backPage.setFlipped(true);
		// create animations
		switch (direction)
		{
		// Both cases pass 0.0F as the last addEffect argument. LeftToRight makes the back effect
		// both reversed and non-forward; RightToLeft makes the front effect non-forward and the
		// back effect only reversed.
		case LeftToRight:

			flip.frontAnim = new MeshEffectAnimation(1, 1).addEffect(new FadeEffect(fullWidth), duration, 0.0F);
			flip.backAnim = new MeshEffectAnimation(1, 1).addEffect(
					new FadeEffect(fullWidth).setReversed(true).setForward(false), duration, 0.0F);

			break;
		case RightToLeft:
			flip.frontAnim = new MeshEffectAnimation(1, 1).addEffect(new FadeEffect(fullWidth).setForward(false),
					duration, 0.0F);
			flip.backAnim = new MeshEffectAnimation(1, 1).addEffect(new FadeEffect(fullWidth).setReversed(true),
					duration, 0.0F);
			break;
		}

		flip.setup();
		return flip;
	}

	private FadeFlipTransition()
	{
		// private constructor
	}

	private void setup()
	{
		scene.addNode(backPage);
		// The same listener is set on both animations and identifies each one by reference.
		backAnim.setListener(animListener);

		scene.addNode(frontPage);
		frontAnim.setListener(animListener);

	}

	@Override
	public void start()
	{
		scene.setPerspective(true);
		frontPage.attachAndStart(frontAnim);
		backPage.attachAndStart(backAnim);
	}

	@Override
	public void stop()
	{
		frontAnim.detach();
		backAnim.detach();
	}

	@Override
	public Transition setListener(TransitionListener listener)
	{
		this.listener = listener;
		return this;
	}
}
