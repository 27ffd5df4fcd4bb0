/*
 * Builds a cube turn between two bitmaps, each shown on a single-cell GridSprite. The outgoing
 * page rotates from 0 to 90 about the Y or X axis, and the incoming page starts already rotated by
 * 90 and pushed back by half the page, then rotates into place. The static factory creates the
 * pages and their AnimationSets, setup adds both pages to the scene and registers one shared
 * CubeTransitionListener, and start runs both animations. The listener reads and swaps the
 * package-private page, animation and listener fields, so those fields are state shared by the two
 * classes.
 */
package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.Rotator;
import com.weldator.ku3d.animation.SplineAnimation;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.GridSprite;

public class CubeTransition2 implements Transition
{
	private Scene scene = null;
	GridSprite frontPage = null;
	Animation frontAnim = null;
	GridSprite backPage = null;
	Animation backAnim = null;
	TransitionListener listener = null;

	/**
	 * One listener instance serves both animations and tells them apart by comparing references
	 * with frontAnim and backAnim, so those two fields must keep their objects once setup has run.
	 */
	private final AnimationListener animListener = new CubeTransitionListener(this);

	public static Transition create(CubeDirection direction, Scene scene, Bitmap front, Bitmap back, int fullWidth,
			int fullHeight, int duration)
	{
		CubeTransition2 cube = new CubeTransition2();
		cube.scene = scene;
		cube.frontPage = new GridSprite(front, 1, 1, fullWidth, fullHeight);
		cube.backPage = new GridSprite(back, 1, 1, fullWidth, fullHeight);

		// Every rotation below pivots at the origin.
		Vector3 axis = new Vector3(0, 0, 0);
		// A null direction makes this switch throw NullPointerException; each of the four
		// constants fills in both frontAnim and backAnim.
		switch (direction)
		{
		case LeftToRight:
			cube.backPage.setRotation(-90, Vector3.UNIT_Y, axis);
			// This is integer division: a width of 481 pushes the back page to z = -240, and the
			// front slide uses the same truncated value.
			cube.backPage.translate(0, 0, -fullWidth / 2);
			cube.frontAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_Y, axis, 0, 90, duration, 0)).add(
					new SplineAnimation(new Vector3(0, 0, -fullWidth / 2), duration, 0));

			// The back set gets duration as the last Rotator and SplineAnimation argument where
			// the front set gets 0. It rotates from -90 to 0 to match the start pose set above and
			// slides by +fullWidth/2.
			cube.backAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_Y, axis, -90, 0, duration, duration)).add(
					new SplineAnimation(new Vector3(0, 0, fullWidth / 2), duration, duration));
			break;
		case RightToLeft:
			cube.backPage.setRotation(90, Vector3.UNIT_Y, axis);
			cube.backPage.translate(0, 0, -fullWidth / 2);
			cube.frontAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_Y, axis, 0, -90, duration, 0)).add(
					new SplineAnimation(new Vector3(0, 0, -fullWidth / 2), duration, 0));

			cube.backAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_Y, axis, 90, 0, duration, duration)).add(
					new SplineAnimation(new Vector3(0, 0, fullWidth / 2), duration, duration));
			break;
		// The vertical cases mirror the horizontal ones on the X axis and use half the height for
		// depth.
		case TopToBottom:
			cube.backPage.setRotation(-90, Vector3.UNIT_X, axis);
			cube.backPage.translate(0, 0, -fullHeight / 2);
			cube.frontAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_X, axis, 0, 90, duration, 0)).add(
					new SplineAnimation(new Vector3(0, 0, -fullHeight / 2), duration, 0));

			cube.backAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_X, axis, -90, 0, duration, duration)).add(
					new SplineAnimation(new Vector3(0, 0, fullHeight / 2), duration, duration));
			break;
		case BottomToTop:
			cube.backPage.setRotation(90, Vector3.UNIT_X, axis);
			cube.backPage.translate(0, 0, -fullHeight / 2);
			cube.frontAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_X, axis, 0, -90, duration, 0)).add(
					new SplineAnimation(new Vector3(0, 0, -fullHeight / 2), duration, 0));

			cube.backAnim = new AnimationSet().add(
					new Rotator(Vector3.UNIT_X, axis, 90, 0, duration, duration)).add(
					new SplineAnimation(new Vector3(0, 0, fullHeight / 2), duration, duration));
			break;
		default:
			break;
		}

		// setup dereferences scene, both pages and both animations, so it runs only after the
		// switch has set them.
		cube.setup();
		return cube;
	}

	private CubeTransition2()
	{
		// private constructor
	}

	/**
	 * The back page is added before the front one and stays hidden until the listener sees its
	 * animation's first update.
	 */
	private void setup()
	{
		scene.addNode(backPage);
		backPage.setVisible(false);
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
		// Detaching the front animation also makes the listener detach the back one; the second
		// call here reaches the back animation directly.
		frontAnim.detach();
		backAnim.detach();
	}

	@Override
	public Transition setListener(TransitionListener listener)
	{
		// Returns this so the call can be chained onto create.
		this.listener = listener;
		return this;
	}
}
