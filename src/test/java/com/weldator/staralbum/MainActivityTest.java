/*
 * Drives the main screen under Robolectric. Each test builds a fresh activity with start(), waits
 * for the fragment tagged "render" through rendering(), then taps buttons and reads private state
 * by reflection. Screens the main screen opens, such as the menu, the file picker and settings,
 * are built from their recorded intent with startedBy(), and their result is sent back with
 * answer(). So the order is: tap, startedBy, act in the child screen, answer. setUp installs a
 * fresh fake media store before every test, so media rows added in one test are gone in the next.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.telvito.EffectFragment;
import com.telvito.FragmentHost;
import com.telvito.RenderStyle;
import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.media.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Host.prepare();
		MediaStoreFake.install();
	}

	static MainActivity start() {
		// setup() runs create, start and resume, so the activity is visible and its loading has
		// begun. The render fragment can still appear later, which is why rendering() exists.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static FragmentHost rendering(MainActivity main) throws Exception {
		// The lookup returns null until the render fragment has been added. Host.waitFor keeps
		// calling it and hands back the fragment once it is there.
		return Host.waitFor(() -> (FragmentHost) main.getSupportFragmentManager().findFragmentByTag("render"));
	}

	static Object renderer(FragmentHost host) {
		// Reads the private "renderer" field, so tests can check which renderer class a style
		// produced.
		return ReflectionHelpers.getField(host, "renderer");
	}

	static MediaPlayer player() {
		// Reads MusicPlayer's static "player" field. Its shadow reports the data source and state
		// that the tests compare.
		return ReflectionHelpers.getStaticField(MusicPlayer.class, "player");
	}

	/** Answers the request the main screen made with the result the started activity set. */
	static void answer(MainActivity main, Activity started) {
		ShadowActivity result = Shadows.shadowOf(started);
		// getNextStartedActivityForResult takes the request off the shadow's queue, so one answer
		// uses up one pending request.
		ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
		Shadows.shadowOf(main).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
	}

	static <T extends Activity> T startedBy(Activity from, Class<T> type) {
		// Each call removes the next started intent from the queue, so consecutive calls check
		// started screens in the order they were started.
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building from the recorded intent gives the new activity the same extras a real start
		// would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void firstStartPlaysTheBuiltInAlbumAndPlayPausesAndResumes() throws Exception {
		MainActivity main = start();
		FragmentHost host = rendering(main);
		// The built-in album "i_star_album" must hold six pictures. On a first start the renderer
		// must be the BASE class.
		assertEquals(6, new Album(main, "i_star_album").getImages().size());
		Object renderer = renderer(host);
		assertEquals(RenderStyle.RENDER_STYLE_BASE.getClassName(), renderer.getClass().getName());
		Object slideshow = ReflectionHelpers.getField(renderer, "slideshow");
		int first = ReflectionHelpers.getField(slideshow, "imageIndex");
		// Waits until the slideshow shows a different image, so it is known to advance on its own
		// before pause is tested.
		Host.waitFor(() -> (int) ReflectionHelpers.getField(slideshow, "imageIndex") != first);

		// btn_play toggles: the first tap pauses the host, the second resumes it.
		Host.tap(main.findViewById(R.id.btn_play));
		assertTrue(host.isPaused());
		Host.tap(main.findViewById(R.id.btn_play));
		assertFalse(host.isPaused());
	}

	@Test
	public void theStyleMenuRestartsTheSlideshowInEachStyleAndTheChoiceSurvivesARestart() throws Exception {
		MainActivity main = start();
		rendering(main);
		// buttons and styles are parallel arrays: buttons[i] is tapped and styles[i] is expected.
		// FLOW comes last, after BASE, so the choice read back after the restart differs from the
		// first-start default.
		int[] buttons = { R.id.style_grid, R.id.style_rotate, R.id.style_flow, R.id.style_mosaic, R.id.style_ku3d,
				R.id.style_glass, R.id.style_rand, R.id.style_base, R.id.style_flow };
		RenderStyle[] styles = { RenderStyle.RENDER_STYLE_GRID, RenderStyle.RENDER_STYLE_ROTATE, RenderStyle.RENDER_STYLE_FLOW,
				RenderStyle.RENDER_STYLE_MOSAIC, RenderStyle.RENDER_STYLE_KU3D, RenderStyle.RENDER_STYLE_GLASS,
				RenderStyle.RENDER_STYLE_RAND, RenderStyle.RENDER_STYLE_BASE, RenderStyle.RENDER_STYLE_FLOW };
		for (int i = 0; i < buttons.length; i++) {
			// Keeps the current fragment so the wait below can tell the new one apart, because
			// every style reuses the tag "render".
			Fragment before = main.getSupportFragmentManager().findFragmentByTag("render");
			Host.tap(main.findViewById(R.id.btn_style));
			MenuDialog menu = startedBy(main, MenuDialog.class);
			Host.tap(menu.findViewById(buttons[i]));
			answer(main, menu);
			// Returns null while the old instance is still under the tag, so the wait ends only
			// once the style change has replaced the fragment.
			FragmentHost host = Host.waitFor(() -> {
				Fragment now = main.getSupportFragmentManager().findFragmentByTag("render");
				return now != before ? (FragmentHost) now : null;
			});
			// KU3D and GLASS are hosted by an EffectFragment, so only the host type is checked for
			// them. Every other fixed style must produce its own renderer class.
			if (styles[i] == RenderStyle.RENDER_STYLE_KU3D || styles[i] == RenderStyle.RENDER_STYLE_GLASS) {
				assertTrue(host instanceof EffectFragment);
			} else if (styles[i] != RenderStyle.RENDER_STYLE_RAND) {
				assertEquals(styles[i].getClassName(), renderer(host).getClass().getName());
			} else {
				// random draws one of the other styles
				assertTrue(host instanceof EffectFragment || renderer(host) != null);
			}
		}
		// A second start must read the last pick, FLOW, back from storage.
		MainActivity again = start();
		assertEquals(RenderStyle.RENDER_STYLE_FLOW.getClassName(), renderer(rendering(again)).getClass().getName());
	}

	@Test
	public void musicNoneDefaultMineAndTheBundledTracks() throws Exception {
		// main() builds the activity without running its lifecycle. That is enough to get the
		// external files folder for the song path before the media row is added and the real start
		// runs.
		String song = main().getExternalFilesDir(null) + "/song.mp3";
		// Adds one audio row whose _data is song.mp3. The file picker later has to list exactly
		// this one entry.
		MediaStoreFake.add("audio", "_id", 1, "title", "Song", "album", "Album", "artist", "Artist", "_data", song,
				"title_key", "song");
		MainActivity main = start();
		rendering(main);
		String defaultTrack = AppSession.getInstance().getName();
		// The default music is the bundled track1.wav, and track2.wav is expected in the same
		// folder.
		assertTrue(defaultTrack.endsWith("music/track1.wav"));
		assertEquals(DataSource.toDataSource(defaultTrack), Shadows.shadowOf(player()).getDataSource());
		String secondTrack = new File(defaultTrack).getParent() + "/track2.wav";
		// the first touch brings back the hidden system bars
		View surface = main.findViewById(R.id.surface_view);
		Host.touch(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
		// Trace: i=0 next gives track2, i=1 next goes back to track1, i=2 prev gives track2, i=3
		// prev gives track1. So every even i expects the second track.
		int[] buttons = { R.id.btn_next, R.id.btn_next, R.id.btn_prev, R.id.btn_prev };
		for (int i = 0; i < buttons.length; i++) {
			Host.tap(main.findViewById(buttons[i]));
			assertEquals(DataSource.toDataSource(i % 2 == 0 ? secondTrack : defaultTrack),
					Shadows.shadowOf(player()).getDataSource());
		}

		chooseMusic(main, R.id.style_no_music);
		// Choosing no music puts the shared player in the STOPPED state.
		assertEquals(ShadowMediaPlayer.State.STOPPED, Shadows.shadowOf(player()).getState());

		chooseMusic(main, R.id.style_default_music);
		assertEquals(DataSource.toDataSource(defaultTrack), Shadows.shadowOf(player()).getDataSource());
		assertTrue(player().isPlaying());

		// "My music" opens the FileManager, which lists the audio rows of the fake store. Picking
		// its single row and answering sends that file to the player.
		chooseMusic(main, R.id.style_my_music);
		FileManager files = startedBy(main, FileManager.class);
		// The list fills asynchronously, so the wait is needed before clicking item 0.
		Host.waitFor(() -> files.getListView().getCount() == 1);
		Shadows.shadowOf(files.getListView()).performItemClick(0);
		answer(main, files);
		assertEquals(DataSource.toDataSource(song), Shadows.shadowOf(player()).getDataSource());
	}

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).get();
	}

	/**
	 * Opens the music menu, taps the given choice and returns the result. It then passes 200 ms
	 * before the callers read the player.
	 */
	private static void chooseMusic(MainActivity main, int button) {
		Host.tap(main.findViewById(R.id.btn_music));
		MenuDialog menu = startedBy(main, MenuDialog.class);
		Host.tap(menu.findViewById(button));
		answer(main, menu);
		Host.pass(200);
	}

	@Test
	public void aTapInTheMiddleTogglesTheBarsAndSettingsOpen() throws Exception {
		MainActivity main = start();
		rendering(main);
		View surface = main.findViewById(R.id.surface_view);
		// Reads the current bar state first, so the test holds whether the bars start hidden or
		// shown.
		boolean hidden = ReflectionHelpers.getField(main, "hidden");
		Host.touch(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
		assertNotEquals(hidden, ReflectionHelpers.getField(main, "hidden"));

		Host.tap(main.findViewById(R.id.btn_settings));
		startedBy(main, SettingActivity.class);
	}

	@Test
	public void anAlbumWithNoPicturesLeftSaysThereAreNone() throws Exception {
		MainActivity first = start();
		rendering(first);
		// Writes a picture and returns its path. The file is deleted after the album is saved, so
		// the album points only at a missing file.
		String gone = Host.picture(first.getExternalFilesDir(null) + "/gone.png", 0xff996633, 60);
		Album empty = new Album(first, "Empty", new ArrayList<>(Arrays.asList(gone)));
		empty.save();
		// These two keys pick the album the main screen opens, so the next start loads the empty
		// album.
		first.getSharedPreferences("SlideShow_Data", 0).edit().putString("pref_file_dir", empty.getId())
				.putString("pref_file_dir_name", "Empty").commit();
		new File(gone).delete();
		MainActivity main = start();
		Host.pass(1500);
		assertEquals(main.getString(R.string.no_pictures), ShadowToast.getTextOfLatestToast());
		// With no picture left, no render fragment is added and play is disabled.
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("render"));
		assertFalse(main.findViewById(R.id.btn_play).isEnabled());
		// another track looks at the album again: the wait it shows ends with the scan
		View surface = main.findViewById(R.id.surface_view);
		Host.touch(surface, surface.getWidth() / 2f, surface.getHeight() / 2f);
		// Clears the toasts, so the check below sees only the toast shown after the next-track
		// tap.
		ShadowToast.reset();
		Host.tap(main.findViewById(R.id.btn_next));
		Host.pass(500);
		// The wait dialog must already be closed when the scan's toast is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(main.getString(R.string.no_pictures), ShadowToast.getTextOfLatestToast());
	}
}
