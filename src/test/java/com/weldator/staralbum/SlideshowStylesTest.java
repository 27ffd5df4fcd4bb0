/*
 * Checks, for several slideshow styles, that a style stored under pref_render_type brings up its
 * renderer class. A position field inside that renderer must move, stay fixed while paused, and
 * move again after play. plays() takes a reflective field path: the names before the last one walk
 * from the renderer to the object holding the value, and the last name is the value itself. The
 * mosaic test also calls the layout method directly with a random source that always returns 0.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvito.FragmentHost;
import com.telvito.RenderStyle;
import com.zenvefen.render.SlideShow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Random;

/** Each slideshow style plays the album, stops on pause and goes on after play (BASE: MainActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class SlideshowStylesTest {

	@Before
	public void setUp() {
		Host.prepare();
		MediaStoreFake.install();
	}

	/** Plays the built-in album in the style; state reads the style's position in the album. */
	private static void plays(RenderStyle style, String... state) throws Exception {
		MainActivity first = MainActivityTest.start();
		// The first start only supplies a context for storing the style; the second start reads
		// it.
		first.getSharedPreferences("SlideShow_Data", 0).edit().putInt("pref_render_type", style.ordinal()).commit();
		MainActivity main = MainActivityTest.start();
		FragmentHost host = MainActivityTest.rendering(main);
		Object renderer = MainActivityTest.renderer(host);
		assertEquals(style.getClassName(), renderer.getClass().getName());
		Object owner = renderer;
		// For example, "engine", "scrollOffset" resolves renderer.engine once, and its
		// scrollOffset is then read on every check.
		for (int i = 0; i < state.length - 1; i++) {
			owner = ReflectionHelpers.getField(owner, state[i]);
		}
		final Object engine = owner;
		final String field = state[state.length - 1];
		Object start = ReflectionHelpers.getField(engine, field);
		Host.waitFor(() -> !start.equals(ReflectionHelpers.getField(engine, field)));

		Host.tap(main.findViewById(R.id.btn_play));
		assertTrue(host.isPaused());
		// Waits 300 ms before sampling the paused value, then 5 s during which the value must not
		// change.
		Host.pass(300);
		Object paused = ReflectionHelpers.getField(engine, field);
		Host.pass(5000);
		assertEquals(paused, ReflectionHelpers.getField(engine, field));

		Host.tap(main.findViewById(R.id.btn_play));
		Host.waitFor(() -> !paused.equals(ReflectionHelpers.getField(engine, field)));
	}

	@Test
	public void gridFlipsTilesScenesAfterScenes() throws Exception {
		plays(RenderStyle.RENDER_STYLE_GRID, "sceneIndex");
	}

	@Test
	public void rotateTurnsPagesThroughThePhotos() throws Exception {
		plays(RenderStyle.RENDER_STYLE_ROTATE, "player", "imageIndex");
	}

	@Test
	public void flowScrollsAStripOfThePhotos() throws Exception {
		plays(RenderStyle.RENDER_STYLE_FLOW, "engine", "scrollOffset");
	}

	@Test
	public void mosaicSplitsTheScreenIntoThePhotos() throws Exception {
		plays(RenderStyle.RENDER_STYLE_MOSAIC, "slideShow", "fileIndex");

		// a split chosen at the very start of the first slide still gives every slide a size
		SlideShow layout = new SlideShow();
		layout.viewWidth = 480;
		layout.viewHeight = 800;
		// nextInt always returns 0, so every random draw in the layout takes its lowest choice.
		ReflectionHelpers.setField(layout, "random", new Random() {
			@Override
			public int nextInt(int bound) {
				return 0;
			}
		});
		// layoutRects returns four ints per rectangle. Entries 2 and 3 of each must be positive,
		// for example rects[6] and rects[7] for the second rectangle.
		int[] rects = ReflectionHelpers.callInstanceMethod(layout, "layoutRects", ClassParameter.from(int.class, 3));
		for (int i = 0; i < 3; i++) {
			assertTrue(rects[i * 4 + 2] > 0 && rects[i * 4 + 3] > 0);
		}
		layout.stop();
	}
}
