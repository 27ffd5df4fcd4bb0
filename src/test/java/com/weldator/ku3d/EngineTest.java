/*
 * Exercises the 3D engine on the host: each flip transition runs from a front and a back bitmap to
 * its end, a cube and a page curl are checked for exact geometry, a matrix transforms a point, and
 * easing curves, animation sets and queues are driven to their final values. runsToItsEnd is the
 * shared driver: it sets a listener, starts the transition, then alternately advances the main
 * looper's clock and waits in real time, so frames posted to the looper get to run. Every scene is
 * built on a bare GLSurfaceView with false as its second argument.
 */
package com.weldator.ku3d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.weldator.ku3d.animation.AnimationQueue;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.Rotator;
import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.transition.curl.CurlRotate;
import com.weldator.ku3d.transition.flip.CubeDirection;
import com.weldator.ku3d.transition.flip.CubeTransition;
import com.weldator.ku3d.transition.flip.CubeTransition2;
import com.weldator.ku3d.transition.flip.Direction;
import com.weldator.ku3d.transition.flip.Direction2;
import com.weldator.ku3d.transition.flip.FadeDirection;
import com.weldator.ku3d.transition.flip.FadeFlipTransition;
import com.weldator.ku3d.transition.flip.FlipLeftRightTransition;
import com.weldator.ku3d.transition.flip.FlipOrientation;
import com.weldator.ku3d.transition.flip.FlipStripTransition;
import com.weldator.ku3d.transition.flip.GridDirection;
import com.weldator.ku3d.transition.flip.GridFlipTransition;
import com.weldator.ku3d.transition.flip.PageTurnTransition;
import com.weldator.ku3d.transition.flip.RollDirection;
import com.weldator.ku3d.transition.flip.RollTransition;
import com.weldator.ku3d.transition.flip.StripDirection;
import com.weldator.ku3d.transition.flip.Transition;
import com.weldator.ku3d.transition.flip.TransitionListener;
import com.weldator.ku3d.utils.GridMesh;
import com.weldator.ku3d.utils.Matrix4;
import com.weldator.ku3d.utils.MeshMode;
import com.weldator.ku3d.utils.Vector3;
import com.weldator.ku3d.view.GridSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	/**
	 * The pictures are 64 by 48 while the transitions are sized 320 by 240, so bitmap size and
	 * transition size differ in these runs.
	 */
	private final Bitmap front = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
	private final Bitmap back = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);

	private static Scene scene() {
		return new Scene(new GLSurfaceView(RuntimeEnvironment.getApplication()), false);
	}

	private static void runsToItsEnd(Transition transition) throws Exception {
		// A latch of one that onTransitionEnd counts down; a count of zero is the only sign the
		// run ended.
		CountDownLatch ended = new CountDownLatch(1);
		transition.setListener(new TransitionListener() {
			@Override
			public void onTransitionStart(Transition t) {
			}

			@Override
			public void onTransitionEnd(Transition t) {
				ended.countDown();
			}
		});
		transition.start();
		// At most 100 rounds, each 50 ms of looper time plus up to 50 ms of real waiting, about 5
		// s of looper time before the assertion fails; the loop stops as soon as the end fires,
		// and the await also lets a countdown from another thread end it.
		for (int i = 0; i < 100 && ended.getCount() > 0; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ended.await(50, TimeUnit.MILLISECONDS);
		}
		// The message names the transition class, so a failure shows which of the eight runs
		// stalled.
		assertEquals(transition.getClass().getSimpleName() + " ended", 0, ended.getCount());
	}

	@Test
	public void eachTransitionRunsFromTwoPicturesToItsEnd() throws Exception {
		int w = 320, h = 240, ms = 400;
		runsToItsEnd(CubeTransition.create(Direction2.LeftToRight, scene(), front, back, w, h, ms));
		runsToItsEnd(CubeTransition2.create(CubeDirection.TopToBottom, scene(), front, back, w, h, ms));
		runsToItsEnd(FadeFlipTransition.create(FadeDirection.RightToLeft, scene(), front, back, ms));
		runsToItsEnd(FlipLeftRightTransition.create(FlipOrientation.LeftRight, scene(), front, back, ms));
		runsToItsEnd(GridFlipTransition.create(GridDirection.Random, scene(), front, back, w, h, 7, 4, 100, 16, 12));
		runsToItsEnd(FlipStripTransition.create(StripDirection.RightToLeft, scene(), front, back, w, h, ms));
		runsToItsEnd(RollTransition.create(RollDirection.LeftToRight, scene(), front, back, w, h, ms));
		runsToItsEnd(PageTurnTransition.create(Direction.BottomToTop, scene(), front, back, w, h, 5, 70, 200, ms));
	}

	@Test
	public void aCubeFromTheTopTurnsAboutHalfTheHeightAndACurlStartsWhereTheLetterStands() throws Exception {
		Transition cube = CubeTransition2.create(CubeDirection.TopToBottom, scene(), front, back, 320, 240, 200);
		runsToItsEnd(cube);
		// at the end the pages trade places, so the page that went back is the back one
		Vector3 moved = ReflectionHelpers.getField(ReflectionHelpers.getField(cube, "backPage"), "translation");
		// Half of the 240 height: the page that went back sits at z -120, within 1e-3.
		assertEquals(-120, moved.z, 1e-3);

		// Five columns at x -20 to 20 and two rows at y -8 and 8.
		GridMesh letters = new GridMesh(new float[] { -20, -10, 0, 10, 20 }, new float[] { -8, 8 }, MeshMode.TRIANGLES);
		// CurlRotate(30) on this mesh with these arguments must give the identity, a fresh
		// Matrix4, to within 1e-4.
		assertArrayEquals(new Matrix4().values, new CurlRotate(30).transform(letters, 0, 1, 0, 4, 1).values, 1e-4f);
	}

	@Test
	public void matrixTransformsGoThroughTheNativeProduct() {
		// translate then scale builds the matrix as T·S, so the point is scaled first and then
		// moved: (1,1,1) becomes (2,2,2) and then (3,4,5).
		Matrix4 matrix = new Matrix4();
		matrix.translate(1, 2, 3);
		matrix.scale(2, 2, 2);
		Vector3 point = new Vector3(1, 1, 1);
		point.transform(matrix);
		assertEquals(3, point.x, 1e-5);
		assertEquals(4, point.y, 1e-5);
		assertEquals(5, point.z, 1e-5);
	}

	@Test
	public void easingsEndAtTheirEndsAndSetsAndQueuesReachTheirExactEnds() throws Exception {
		// Each curve must map 0 to 0 and 1 to 1 within 1e-3, and DEFAULT and EASE_IN_OUT must also
		// pass through 0.5 at the midpoint.
		Easing[] curves = { Easing.LINEAR, Easing.DEFAULT, Easing.EASE_IN, Easing.EASE_IN_OUT, Easing.SPIN };
		for (Easing curve : curves) {
			assertEquals(0, curve.apply(0), 1e-3);
			assertEquals(1, curve.apply(1), 1e-3);
		}
		assertEquals(0.5f, Easing.DEFAULT.apply(0.5f), 1e-6);
		assertEquals(0.5f, Easing.EASE_IN_OUT.apply(0.5f), 1e-6);

		Scene scene = scene();
		GridSprite inSet = new GridSprite(front), inQueue = new GridSprite(front);
		// Both sprites join the scene before their animations start.
		scene.addNode(inSet);
		scene.addNode(inQueue);
		// The set runs a single Rotator ending at 90, while the queue chains two, 0 to 45 and then
		// 45 to 90, so both sprites should finish at 90.
		inSet.attachAndStart(new AnimationSet().add(new Rotator(Vector3.UNIT_Y, Vector3.ZERO, 0, 90, 700, 0)));
		inQueue.attachAndStart(new AnimationQueue().add(new Rotator(Vector3.UNIT_X, Vector3.ZERO, 0, 45, 300, 0))
				.add(new Rotator(Vector3.UNIT_X, Vector3.ZERO, 45, 90, 300, 0)));
		// 40 rounds of 50 ms on the looper and 50 ms of real sleep give 2 s of each, and the ends
		// are checked to 1e-4, so the last frame must land exactly on 90.
		for (int i = 0; i < 40; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertEquals(90, inSet.getRotationAngle(), 1e-4);
		assertEquals(90, inQueue.getRotationAngle(), 1e-4);
	}
}
