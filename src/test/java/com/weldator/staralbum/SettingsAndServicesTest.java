/*
 * Checks that settings controls write their keys to "SlideShow_Data" or flip static switches that
 * other code reads. It also covers the help screen, the live-wallpaper chooser, the play service
 * for pictures from another app, and the boot receiver. Most checks read a value right after a
 * control changes. Cut type and record size are checked only after pause().
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.telvito.EffectRenderer;
import com.weldator.staralbum.Data.Album;
import com.weldator.staralbum.Data.SlideShowSettings;
import com.weldator.staralbum.ui.DataSelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndServicesTest {

	@Before
	public void setUp() {
		Host.prepare();
		MediaStoreFake.install();
	}

	@Test
	public void settingsAreStoredAndReachWhatReadsThem() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.rendering(main);
		Host.tap(main.findViewById(R.id.btn_settings));
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		SettingActivity settings = controller.get();

		((CheckBox) settings.findViewById(R.id.particle_checkbox)).setChecked(false);
		// Each default passed to the getter is the opposite of the expected value, so a key that
		// was never written fails the check. Unchecking also turns EffectRenderer's static
		// "enabled" field off at once.
		assertFalse(settings.getSharedPreferences("SlideShow_Data", 0).getBoolean("setting_use_particle", true));
		assertFalse((Boolean) ReflectionHelpers.getStaticField(EffectRenderer.class, "enabled"));
		RadioGroup particles = (RadioGroup) settings.findViewById(R.id.particle_group);
		// Checking the third radio button must store 2.
		particles.check(particles.getChildAt(2).getId());
		assertEquals(2, settings.getSharedPreferences("SlideShow_Data", 0).getInt("pref_selected_particle_id", 5));
		((CheckBox) settings.findViewById(R.id.screen_off_play)).setChecked(true);
		assertTrue(settings.getSharedPreferences("SlideShow_Data", 0).getBoolean("screen_off_auto_play", false));

		Host.tap(settings.findViewById(R.id.mode_random_radio));
		((DataSelector) settings.findViewById(R.id.mode_random_selector)).setValue(30);
		// The mode is read after pause(): random mode gives cut type 1 with record size 30, and TV
		// mode gives 2.
		controller.pause();
		assertEquals(1, SlideShowSettings.getCutType(settings));
		assertEquals(30, SlideShowSettings.getRecordSize(settings));
		controller.resume();
		Host.tap(settings.findViewById(R.id.mode_tv_radio));
		controller.pause();
		assertEquals(2, SlideShowSettings.getCutType(settings));

		controller.resume();
		// The TV settings item opens a dialog, identified here by its enjoy_tv title.
		Host.tap(settings.findViewById(R.id.tv_settings));
		assertEquals(settings.getString(R.string.enjoy_tv),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();

		// particles off: a new start of the main screen keeps them off
		EffectRenderer.setEnabled(true);
		MainActivityTest.start();
		assertFalse((Boolean) ReflectionHelpers.getStaticField(EffectRenderer.class, "enabled"));
	}

	@Test
	public void helpOpensFromSettingsAndCloses() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.tap(settings.findViewById(R.id.setting_help));
		HelpActivity help = MainActivityTest.startedBy(settings, HelpActivity.class);
		help.findViewById(R.id.close_btn).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void cancellingTheLiveWallpaperChooserOpensItNoSecondTime() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((CheckBox) settings.findViewById(R.id.is_live_wallpaper)).setChecked(true);
		// Checking the box starts the live wallpaper chooser for a result.
		Intent chooser = Shadows.shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, chooser.getAction());
		// Result code 0 is RESULT_CANCELED. The box must uncheck, and no second chooser request
		// may be queued.
		Shadows.shadowOf(settings).receiveResult(chooser, 0, null);
		assertFalse(((CheckBox) settings.findViewById(R.id.is_live_wallpaper)).isChecked());
		assertNull(Shadows.shadowOf(settings).getNextStartedActivityForResult());
	}

	@Test
	public void anotherAppsPicturesPlayInATemporaryAlbumThatIsGoneAfterwards() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			paths.add(Host.picture(app.getExternalFilesDir(null) + "/shared" + i + ".png", 0xff225588 + i, 70 + i));
		}
		// The action, the app's own package and the playlist extra form the play request the
		// service handles.
		Intent play = new Intent("com.weldator.staralbum.action.play").setPackage(app.getPackageName())
				.putStringArrayListExtra("com.weldator.staralbum.extra.playlist", paths);
		// handleIntent runs the service's work on the test thread. It must start the main screen
		// with from_outside set and an albumId extra.
		Robolectric.buildIntentService(AutoPlayService.class, play).create().handleIntent();
		Intent start = Shadows.shadowOf(app).getNextStartedActivity();
		assertTrue(start.getBooleanExtra("from_outside", false));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, start).setup();
		// The render fragment must receive exactly the shared paths, in order, as arg_file_list.
		assertEquals(paths, MainActivityTest.rendering(controller.get()).getFragment().getArguments()
				.getStringArrayList("arg_file_list"));
		String album = start.getStringExtra("albumId");
		assertTrue(Album.containsId(app, album));
		// Destroying the main screen must remove the temporary album.
		controller.pause().stop().destroy();
		assertFalse(Album.containsId(app, album));

		// A play request without the playlist extra must end in a toast about the empty list.
		Robolectric.buildIntentService(AutoPlayService.class, new Intent("com.weldator.staralbum.action.play")).create()
				.handleIntent();
		Host.pass(100);
		assertEquals("图片列表为空！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBootBroadcastReachesItsReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Asserts a receiver is registered for BOOT_COMPLETED, then calls each one, so the test
		// fails if onReceive throws.
		assertTrue(Shadows.shadowOf(app).hasReceiverForIntent(boot));
		for (android.content.BroadcastReceiver receiver : Shadows.shadowOf(app).getReceiversForIntent(boot)) {
			receiver.onReceive(app, boot);
		}
	}
}
