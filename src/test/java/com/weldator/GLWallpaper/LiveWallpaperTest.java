/*
 * Drives the live wallpaper engine under Robolectric through the callbacks a system would send,
 * and checks what it plays. Each test gets its engine through created, which writes the render
 * style to the SlideShow_Data preferences before it builds the service, so the style is stored
 * before the engine exists. engine then adds a surface, a size and visibility in that order. The
 * MainActivity set up in setUp runs before every test and provides the album the engines load.
 * Private fields such as renderer, plugin, slideshow and effect are read by reflection, so
 * renaming them breaks these tests.
 */
package com.weldator.GLWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.android.internal.os.HandlerCaller;
import com.telvito.GlassEffect;
import com.telvito.RenderStyle;
import com.weldator.staralbum.Host;
import com.weldator.staralbum.MainActivity;
import com.weldator.staralbum.R;
import com.weldator.staralbum.media.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The live wallpaper as the system drives it. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	/**
	 * Application whose SlideShow_Data preferences the engines read and the tests write.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The wallpaper's surface, as the system hands it to the engine. */
	static class Holder implements SurfaceHolder {
		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		/**
		 * Both lockCanvas forms return null, so this holder never hands the engine a canvas to
		 * draw on.
		 */
		public Canvas lockCanvas() {
			return null;
		}

		public Canvas lockCanvas(Rect dirty) {
			return null;
		}

		public void unlockCanvasAndPost(Canvas canvas) {
		}

		/**
		 * A fixed 480 by 800 frame, the same size engine passes to onSurfaceChanged.
		 */
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, 480, 800);
		}

		/**
		 * Returns null, so the engine gets no Surface object from this holder.
		 */
		public Surface getSurface() {
			return null;
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		// the app has made its built-in album and chosen it
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** An engine the system has created, with no surface yet. */
	private LiveWallEngine created(RenderStyle style, Holder holder) {
		// commit writes synchronously, so the style's ordinal is already stored when the service
		// and engine are created on the next lines; a later engine built after another commit
		// picks up the changed style.
		app.getSharedPreferences("SlideShow_Data", 0).edit().putInt("pref_render_type", style.ordinal()).commit();
		LiveWallService service = Robolectric.buildService(LiveWallService.class).create().get();
		// The cast holds because this service's onCreateEngine makes a LiveWallEngine.
		LiveWallEngine engine = (LiveWallEngine) service.onCreateEngine();
		// attached as the system attaches an engine: its surface holder talks through a caller
		ReflectionHelpers.setField(engine, "mCaller", new HandlerCaller(app, Looper.getMainLooper(), message -> {
		}, true));
		// onCreate runs before any surface callback, matching the system's order, and albumFiles
		// is already filled after it, which the deleted-album test checks with no surface at all.
		engine.onCreate(holder);
		return engine;
	}

	/**
	 * Brings an engine to the running state in the system's order: created, surface created,
	 * surface sized to 480 by 800, then made visible.
	 */
	private LiveWallEngine engine(RenderStyle style) {
		Holder holder = new Holder();
		LiveWallEngine engine = created(style, holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, 480, 800);
		engine.onVisibilityChanged(true);
		return engine;
	}

	@Test
	public void theAlbumPlaysInASlideshowStyleAndPausesWhileHidden() throws Exception {
		LiveWallEngine engine = engine(RenderStyle.RENDER_STYLE_BASE);
		// The album chosen in setUp holds six pictures.
		assertEquals(6, engine.albumFiles.size());
		// The base renderer holds a plugin, which holds the slideshow; a change in imageIndex
		// after waitFor shows the slideshow advances by itself.
		Object plugin = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "renderer"), "plugin");
		Object slideshow = ReflectionHelpers.getField(plugin, "slideshow");
		int first = ReflectionHelpers.getField(slideshow, "imageIndex");
		Host.waitFor(() -> (int) ReflectionHelpers.getField(slideshow, "imageIndex") != first);

		// Hiding the engine must pause the slideshow, and showing it again must resume it.
		engine.onVisibilityChanged(false);
		assertTrue((Boolean) ReflectionHelpers.getField(slideshow, "paused"));
		engine.onVisibilityChanged(true);
		assertFalse((Boolean) ReflectionHelpers.getField(slideshow, "paused"));
		engine.onDestroy();
	}

	@Test
	public void theAlbumPlaysInGlassAndTheNextEngineTakesAChangedStyle() throws Exception {
		LiveWallEngine base = engine(RenderStyle.RENDER_STYLE_BASE);
		// The renderer class follows the stored style: PluginRenderer for the base style and
		// EffectRenderer for glass, even when the glass engine comes right after a base one.
		assertTrue(ReflectionHelpers.getField(base, "renderer") instanceof PluginRenderer);
		base.onDestroy();

		LiveWallEngine glass = engine(RenderStyle.RENDER_STYLE_GLASS);
		Object renderer = ReflectionHelpers.getField(glass, "renderer");
		assertTrue(renderer instanceof EffectRenderer);
		GlassEffect effect = ReflectionHelpers.getField(renderer, "effect");
		// A changing phase shows the glass effect is animating.
		int phase = ReflectionHelpers.getField(effect, "phase");
		Host.waitFor(() -> (int) ReflectionHelpers.getField(effect, "phase") != phase);
		glass.onDestroy();
	}

	@Test
	public void anAlbumDeletedSinceItWasChosenGivesTheEngineNoPictures() {
		// Overwrites pref_file_dir with a value no album made in setUp uses, so the engine has
		// nothing to load; albumFiles is filled during created, so no surface is needed.
		app.getSharedPreferences("SlideShow_Data", 0).edit().putString("pref_file_dir", "deleted").commit();
		LiveWallEngine engine = created(RenderStyle.RENDER_STYLE_BASE, new Holder());
		assertEquals(0, engine.albumFiles.size());
	}

	@Test
	public void theAppOpenedAfterTheWallpaperStartedPlaysAndAPreviewLeavesItPaused() throws Exception {
		Host.prepare();
		LiveWallEngine engine = engine(RenderStyle.RENDER_STYLE_BASE);
		// The app opens while an engine is already playing; waitFor holds until the render
		// fragment is attached.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("render"));
		// The first engine ends here; the preview below is a separate engine.
		engine.onDestroy();

		// the chooser covers the main screen and previews the wallpaper
		View surface = main.findViewById(R.id.surface_view);
		Host.touch(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
		main.findViewById(R.id.btn_live_wallpaper).performClick();
		// Pausing the controller plays the part of the chooser covering the main screen, and the
		// preview engine is made only after that.
		controller.pause();
		LiveWallEngine preview = engine(RenderStyle.RENDER_STYLE_BASE);
		// After Host.pass(500) the covered app's slideshow must still be paused and MusicPlayer's
		// static player must not be playing, even though the preview engine is visible.
		Host.pass(500);
		Object renderer = ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentByTag("render"), "renderer");
		assertTrue((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(renderer, "slideshow"), "paused"));
		MediaPlayer player = ReflectionHelpers.getStaticField(MusicPlayer.class, "player");
		assertFalse(player.isPlaying());
		preview.onDestroy();
	}

	@Test
	public void theMainScreensButtonOpensTheChooserOrSaysItIsAlreadySet() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no wallpaper set, the click must start the live wallpaper chooser for a result,
		// with LiveWallService as its preselected component.
		main.findViewById(R.id.btn_live_wallpaper).performClick();
		Intent chooser = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", chooser.getAction());
		assertEquals(new ComponentName(main, LiveWallService.class),
				chooser.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

		// the user picked this app's wallpaper in the chooser
		Shadows.shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		ReflectionHelpers.callInstanceMethod(WallpaperManager.getInstance(app), "setWallpaperComponent",
				ReflectionHelpers.ClassParameter.from(ComponentName.class, new ComponentName(app, LiveWallService.class)));
		try {
			// A real 700 ms sleep on the wall clock, not looper time; an interrupt is turned into
			// a test failure.
			Thread.sleep(700);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Once the component is set, the same button shows the already-set toast instead of
		// opening a chooser.
		main.findViewById(R.id.btn_live_wallpaper).performClick();
		assertEquals(main.getString(R.string.new_live_wallpaper_text), ShadowToast.getTextOfLatestToast());
	}
}
