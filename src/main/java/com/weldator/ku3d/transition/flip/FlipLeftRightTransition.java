/*
 * Builds a page flip from a front bitmap split into two columns to a back bitmap on one cell. The
 * front halves are turned by a FlipMatrixEffect sized to the page width. The back page runs a
 * ColorAnimation on a PageMesh together with a reversed Bend offset along z by the page width,
 * both in one AnimationSet with the same duration. setup and start then run both pages through one
 * shared FlipTransitionListener.
 */
package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.animation.ColorAnimation;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.transition.Bend;
import com.weldator.ku3d.transition.PageMesh;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.GridSprite;

public class FlipLeftRightTransition implements Transition
{
	private Scene scene = null;
	GridSprite frontPage = null;
	Animation frontAnim = null;
	GridSprite backPage = null;
	Animation backAnim = null;
	TransitionListener listener = null;

	private final AnimationListener animListener = new FlipTransitionListener(this);

	public static Transition create(FlipOrientation orientation, Scene scene, Bitmap front, Bitmap back, int duration)
	{
		// The bitmap sizes must match; the shared size becomes fullWidth and fullHeight in the
		// overload below.
		if (front.getWidth() != back.getWidth() || front.getHeight() != back.getHeight())
		{
			throw new IllegalArgumentException("Two images should have same size.");
		}
		return create(orientation, scene, front, back, front.getWidth(), front.getHeight(), duration);
	}

	public static Transition create(FlipOrientation orientation, Scene scene, Bitmap front, Bitmap back, int fullWidth,
			int fullHeight, int duration)
	{
		FlipLeftRightTransition flip = new FlipLeftRightTransition();
		flip.scene = scene;

		// Two columns and one row, matching the 2-by-1 MeshEffectAnimation created for the front
		// below.
		flip.frontPage = new GridSprite(front, 2, 1, fullWidth, fullHeight);
		flip.frontPage.setFlipped(false);

		// Unlike the front page, the back page is one cell and is marked flipped.
		flip.backPage = new GridSprite(back, 1, 1, fullWidth, fullHeight);
		flip.backPage.setFlipped(true);
		// create animations
		switch (orientation)
		{
		// FlipOrientation has only LeftRight, so for a non-null orientation this case always sets
		// both animations.
		case LeftRight:

			flip.frontAnim = new MeshEffectAnimation(2, 1).addEffect(new FlipMatrixEffect(fullWidth), duration, 0.0F);
			flip.backAnim = new AnimationSet().add(
					new ColorAnimation(1, 1).setTarget(new PageMesh(-1, 1, 1, 1), duration, 0.0F)).add(
					new MeshEffectAnimation(1, 1).addEffect(new Bend(new Vector3(0, 0, fullWidth)).setReversed(true),
							duration, 0.0F));

			break;
		}

		flip.setup();
		return flip;
	}

	private FlipLeftRightTransition()
	{
		// private constructor
	}

	private void setup()
	{
		scene.addNode(backPage);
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
