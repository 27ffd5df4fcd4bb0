/*
 * Tests the KU3D and GLASS render styles and manual browsing by reading private fields with
 * ReflectionHelpers and polling them with Host.waitFor. That helper advances the main looper and
 * real time in 50 ms steps, so the app's own threads also get to run. playing starts the main
 * screen once, stores the style's ordinal under pref_render_type and starts the screen again. The
 * tests inspect that second start. renderer waits until the EffectFragment has set its renderer
 * field.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvito.EffectFragment;
import com.telvito.FadeRenderer;
import com.telvito.GlassEffect;
import com.telvito.RenderStyle;
import com.weldator.ku3d.particle.ParticleView;
import com.weldator.ku3d.render.Scene;
import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.Data.ImageListLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The KU3D and GLASS styles, and browsing their pictures by hand. */
@RunWith(RobolectricTestRunner.class)
public class EffectStylesTest {

	@Before
	public void setUp() {
		// Host.prepare clears the static singletons left by an earlier test and fakes storage and
		// media before anything is started.
		Host.prepare();
		MediaStoreFake.install();
	}

	private static MainActivity playing(RenderStyle style) throws Exception {
		MainActivity first = MainActivityTest.start();
		first.getSharedPreferences("SlideShow_Data", 0).edit().putInt("pref_render_type", style.ordinal()).commit();
		return MainActivityTest.start();
	}

	private static Object renderer(MainActivity main) throws Exception {
		EffectFragment fragment = (EffectFragment) MainActivityTest.rendering(main);
		// Returns the first non-null renderer, or throws AssertionError after ten seconds.
		return Host.waitFor(() -> ReflectionHelpers.getField(fragment, "renderer"));
	}

	@Test
	public void ku3dChangesThePicturesThroughTheTransitionsInTurn() throws Exception {
		MainActivity main = playing(RenderStyle.RENDER_STYLE_KU3D);
		FadeRenderer renderer = (FadeRenderer) renderer(main);
		// the first kind of transition runs in all its directions, then another kind follows
		Class<?> first = Host.waitFor(() -> {
			// Yields null until the first transition exists, so waitFor keeps polling until then.
			Object transition = ReflectionHelpers.getField(renderer, "transition");
			return transition == null ? null : transition.getClass();
		});
		Object one = ReflectionHelpers.getField(renderer, "transition");
		// Compares identity, so this passes as soon as any new transition object is in place, even
		// one of the same class.
		Host.waitFor(() -> ReflectionHelpers.getField(renderer, "transition") != one);
		// Allows 40 seconds instead of the default 10, because a different class appears only
		// after the first kind has run in all its directions.
		Host.waitFor(() -> ReflectionHelpers.getField(renderer, "transition").getClass() != first, 40);
	}

	@Test
	public void glassPlaysThePhotosInPhasesUnderTheTitleAndTheParticles() throws Exception {
		MainActivity main = playing(RenderStyle.RENDER_STYLE_GLASS);
		GlassEffect renderer = (GlassEffect) renderer(main);
		// Records the phase at this moment, so the wait below passes only once the effect has
		// moved on to another phase.
		int phase = ReflectionHelpers.getField(renderer, "phase");
		Host.waitFor(() -> (int) ReflectionHelpers.getField(renderer, "phase") != phase);
		Scene host = ReflectionHelpers.getField(renderer, "host");
		assertTrue(host.containsNode(ReflectionHelpers.getField(renderer, "titleSprite")));
		ParticleView particles = ReflectionHelpers.getField(renderer, "particles");
		assertTrue(host.containsNode(particles) && particles.isActive());

		EffectFragment fragment = (EffectFragment) MainActivityTest.rendering(main);
		// Host.tap first lets 650 ms pass, so the second tap on Play is not taken as a double
		// click of the first.
		Host.tap(main.findViewById(R.id.btn_play));
		assertTrue(fragment.isPaused());
		Host.tap(main.findViewById(R.id.btn_play));
		assertTrue(!fragment.isPaused());
	}

	@Test
	public void aTapBrowsesThePicturesByHandRefreshRescansAndPlayGoesBackToTheEffect() throws Exception {
		MainActivity main = playing(RenderStyle.RENDER_STYLE_GLASS);
		EffectFragment fragment = (EffectFragment) MainActivityTest.rendering(main);
		renderer(main);
		// Gives the effect a second to run before the touch.
		Host.pass(1000);
		View screen = main.getWindow().getDecorView();
		// A touch at the centre of the decor view switches the fragment to manual browsing with
		// its ViewPager.
		Host.touch(screen, screen.getWidth() / 2f, screen.getHeight() / 2f);
		ViewPager pager = ReflectionHelpers.getField(fragment, "pager");
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(EffectFragment.MODE_MANUAL, main.getBarMode());
		int at = pager.getCurrentItem();
		// Wraps around, so from the last of six pages (5) the pager moves to page 0.
		pager.setCurrentItem((at + 1) % 6);
		Host.pass(100);
		assertEquals((at + 1) % 6, pager.getCurrentItem());

		// browsing shows Refresh, which rescans the album
		Album album = new Album(main, "i_star_album");
		// Writes a 40×30 PNG of one colour into the app's external files directory and lists it in
		// the fake media store under id 50.
		String added = Host.picture(main.getExternalFilesDir(null) + "/added.png", 0xff336699, 50);
		ArrayList<String> images = album.getImages();
		images.add(added);
		album.setImages(images);
		album.save();
		Host.tap(main.findViewById(R.id.btn_refresh));
		assertEquals(main.getString(R.string.refresh_starting), ShadowToast.getTextOfLatestToast());
		// The rescan runs off the main thread, so the test polls the loader's path list until the
		// new file appears.
		Host.waitFor(() -> ImageListLoader.getInstance().getPaths().contains(added));

		Host.tap(main.findViewById(R.id.btn_play));
		Host.tap(main.findViewById(R.id.btn_play));
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(EffectFragment.MODE_AUTO, main.getBarMode());
	}
}
