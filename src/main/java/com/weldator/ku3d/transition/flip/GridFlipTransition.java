/*
 * Builds a tile flip. Both bitmaps are cut into the same gridX by gridY cells, each front cell
 * rotates from 0 to 90 or -90, and the matching back cell rotates from the opposite 90 back to 0.
 * The direction picks the axis, the rotation signs and the offset object that staggers the cells.
 * Front and back share that offset, so each cell's pair of rotations is timed from the same
 * values. setup hides the back page, the shared GridTransitionListener reveals it on the back
 * animation's first update, and start runs both animations with perspective off.
 */
package com.weldator.ku3d.transition.flip;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.LinearOffset;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.animation.ReverseDiagonalOffset;
import com.weldator.ku3d.animation.ReverseXOffset;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.transition.Axis;
import com.weldator.ku3d.transition.AxisRotation;
import com.weldator.ku3d.utils.RandomUtil;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.GridSprite;

public class GridFlipTransition implements Transition
{
	private Scene scene = null;
	GridSprite frontPage = null;
	Animation frontAnim = null;
	GridSprite backPage = null;
	Animation backAnim = null;
	TransitionListener listener = null;

	private final AnimationListener animListener = new GridTransitionListener(this);

	public static Transition create(GridDirection direction, Scene scene, Bitmap front, Bitmap back, int fullWidth,
			int fullHeight, int gridX, int gridY, int duration, int dX, int dY)
	{
		GridFlipTransition gridFlip = new GridFlipTransition();
		gridFlip.scene = scene;
		gridFlip.frontPage = new GridSprite(front, gridX, gridY, fullWidth, fullHeight);
		gridFlip.backPage = new GridSprite(back, gridX, gridY, fullWidth, fullHeight);
		switch (direction)
		{
		case LeftToRight:
			// LinearOffset spreads the cell timings by dX and dY; TopToBottom reassigns this same
			// variable to a new instance.
			LinearOffset farToNear = new LinearOffset(duration, dX, dY);
			gridFlip.frontAnim = new MeshEffectAnimation(gridX, gridY).addEffect(new AxisRotation(Axis.Y, 0, -90,
					Vector3.ZERO), farToNear);
			// Only the back animation gets duration - 20 as a leading argument, so a duration of
			// 500 passes 480.
			gridFlip.backAnim = new MeshEffectAnimation(duration - 20, gridX, gridY).addEffect(new AxisRotation(Axis.Y,
					90, 0, Vector3.ZERO), farToNear);
			break;
		case RightToLeft:
			// RightToLeft uses ReverseXOffset with the rotation signs reversed from LeftToRight.
			ReverseXOffset rxOff = new ReverseXOffset(duration, dX, dY);
			gridFlip.frontAnim = new MeshEffectAnimation(gridX, gridY).addEffect(new AxisRotation(Axis.Y, 0, 90,
					Vector3.ZERO), rxOff);
			gridFlip.backAnim = new MeshEffectAnimation(duration - 20, gridX, gridY).addEffect(new AxisRotation(Axis.Y,
					-90, 0, Vector3.ZERO), rxOff);
			break;
		case TopToBottom:

			farToNear = new LinearOffset(duration, dX, dY);
			gridFlip.frontAnim = new MeshEffectAnimation(gridX, gridY).addEffect(new AxisRotation(Axis.X, 0, -90,
					Vector3.ZERO), farToNear);
			gridFlip.backAnim = new MeshEffectAnimation(duration - 20, gridX, gridY).addEffect(new AxisRotation(Axis.X,
					90, 0, Vector3.ZERO), farToNear);
			break;
		case BottomToTop:
			// BottomToTop uses ReverseDiagonalOffset with the X-axis signs reversed from
			// TopToBottom.
			ReverseDiagonalOffset nearToFar = new ReverseDiagonalOffset(duration, dX, dY);
			gridFlip.frontAnim = new MeshEffectAnimation(gridX, gridY).addEffect(new AxisRotation(Axis.X, 0, 90,
					Vector3.ZERO), nearToFar);
			gridFlip.backAnim = new MeshEffectAnimation(duration - 20, gridX, gridY).addEffect(new AxisRotation(Axis.X,
					-90, 0, Vector3.ZERO), nearToFar);
			break;
		case Random:
			// The first index spans gridX and the second gridY, matching
			// RandomGridDelay.getDuration, which reads delays[x][y]; the loop variable y walks the
			// gridX dimension.
			float[][] durationArr = new float[gridX][gridY];
			for (int y = 0; y < gridX; y++)
			{
				for (int x = 0; x < gridY; x++)
				{
					// Each cell's delay adds two RandomUtil draws scaled by dX and dY. Draws of 2
					// and 5 with dX = dY = 10 give 2*10 + 5*10 = 70.
					durationArr[y][x] = RandomUtil.nextInt(gridX * 3) * dX + RandomUtil.nextInt(gridY * 3) * dY;
				}
			}
			RandomGridDelay randomDelay = new RandomGridDelay(duration, durationArr);
			// Random reuses the Y-axis rotations of LeftToRight, with both animations reading the
			// same delay table.
			gridFlip.frontAnim = new MeshEffectAnimation(gridX, gridY).addEffect(new AxisRotation(Axis.Y, 0, -90,
					Vector3.ZERO), randomDelay);
			gridFlip.backAnim = new MeshEffectAnimation(duration - 20, gridX, gridY).addEffect(new AxisRotation(Axis.Y,
					90, 0, Vector3.ZERO), randomDelay);
			break;
		}
		gridFlip.setup();
		return gridFlip;
	}

	private GridFlipTransition()
	{
		// private constructor
	}

	/**
	 * Here the front page is added before the back, the reverse of the cube and fade setups. The
	 * back page stays hidden until the listener reveals it.
	 */
	private void setup()
	{
		scene.addNode(frontPage);
		frontAnim.setListener(animListener);

		scene.addNode(backPage);
		backPage.setVisible(false);
		backAnim.setListener(animListener);

	}

	@Override
	public void start()
	{
		// Perspective is turned off here, while the cube, fade and page-flip transitions turn it
		// on.
		scene.setPerspective(false);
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
