/*
 * Tests the featured-apps screen, opened from settings, against a local RecommendServer. The
 * server is built over the stubs/recommend folder with port 0 and is stopped after each test.
 * setUp saves the server's address under "recommend_server" in "SlideShow_Data", so the screen
 * fetches its list from it. The tests run with the zh-rCN qualifier, the China default locale and
 * native graphics. The custom request shadow lets download requests target public folders.
 */
package com.weldator.staralbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.recommend.LoadDataThread;
import com.weldator.recommend.RecommendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import standin.recommend.RecommendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN", shadows = RecommendTest.LegacyStorageRequest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendTest {
	private RecommendServer server;

	/**
	 * Host fix: Robolectric's download request refuses every folder but the standard ones, as
	 * scoped storage does; the app has the legacy storage of API 22 apps, where any public folder goes.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		private DownloadManager.Request request;

		@Override
		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Resolves the public folder for the type and creates it if missing. It then sets the
			// destination under it and returns the real request, so builder-style calls keep
			// chaining.
			File folder = Environment.getExternalStoragePublicDirectory(dirType);
			folder.mkdirs();
			setDestinationFromBase(folder, subPath);
			return request;
		}
	}

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Locale.setDefault(Locale.CHINA);
		server = new RecommendServer(new File("stubs/recommend"), 0);
		RuntimeEnvironment.getApplication().getSharedPreferences("SlideShow_Data", 0).edit()
				.putString("recommend_server", server.address()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Featured apps, as the settings screen opens them. */
	private static RecommendActivity openFeatured() {
		// Settings is set up fully, so the tap starts RecommendActivity the way the app does.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Host.tap(settings.findViewById(R.id.setting_featured_apps));
		return MainActivityTest.startedBy(settings, RecommendActivity.class);
	}

	private static ListView list(RecommendActivity featured) throws Exception {
		ListView view = (ListView) featured.findViewById(R.id.lvAll);
		// Waits for the adapter and for both rows to be laid out, since the server lists two apps.
		Host.waitFor(() -> view.getAdapter() != null && view.getChildCount() == 2);
		return view;
	}

	@Test
	public void theListShowsBothAppsAndADownloadedAppIsInstalled() throws Exception {
		RecommendActivity featured = openFeatured();
		ListView view = list(featured);
		View first = view.getChildAt(0);
		assertEquals("Paint Pad", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("Keep short notes", ((TextView) view.getChildAt(1).findViewById(R.id.intro)).getText().toString());
		// Icons load after the rows, so this waits until the first row's ImageView has a drawable.
		Host.waitFor(() -> ((ImageView) first.findViewById(R.id.icon)).getDrawable());

		// Tapping the button of an app that is not installed queues exactly one download, for its
		// apk on the server.
		first.findViewById(R.id.bin_name_str).performClick();
		DownloadManager downloads = (DownloadManager) featured.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = Shadows.shadowOf(downloads);
		assertEquals(1, shadow.getRequestCount());
		Cursor queued = downloads.query(new DownloadManager.Query());
		queued.moveToFirst();
		assertEquals(server.address() + "/files/paintpad.apk", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));

		// The shadow download manager never completes a download itself, so the test broadcasts
		// completion with the queued id. The app must then start a package install for "Paint
		// Pad.apk" saved under Onedownload.
		featured.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		Host.pass(100);
		// The install intent is started from the application context, so it is read from the
		// application's shadow, not the activity's.
		Intent install = Shadows.shadowOf(featured.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("Onedownload/Paint Pad.apk"));
	}

	@Test
	public void anInstalledAppOpens() throws Exception {
		// Registers the notes package together with a MAIN/LAUNCHER activity, so a launch-intent
		// lookup for it finds a component.
		PackageInfo notes = new PackageInfo();
		notes.packageName = "org.example.notebox";
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.notebox");
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
				new ComponentName("org.example.notebox", "org.example.notebox.Main"));
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
				new ComponentName("org.example.notebox", "org.example.notebox.Main"), new IntentFilter(Intent.ACTION_MAIN) {
					{
						addCategory(Intent.CATEGORY_LAUNCHER);
					}
				});
		RecommendActivity featured = openFeatured();
		ListView view = list(featured);
		// The second row is the notes app. Because it is installed, its button must start that app
		// rather than queue a download.
		view.getChildAt(1).findViewById(R.id.bin_name_str).performClick();
		Intent open = Shadows.shadowOf(featured).getNextStartedActivity();
		assertNotNull(open);
		assertEquals("org.example.notebox", open.getComponent().getPackageName());
	}

	@Test
	public void withTheServerStoppedTheScreenSaysTheListCannotBeFetched() throws Exception {
		// Stopping the server before the screen opens makes the list fetch fail.
		server.stop();
		RecommendActivity featured = openFeatured();
		// Waits for the toast text the screen shows when the list cannot be fetched.
		Host.waitFor(() -> "网络连接异常,请检查网络连接".equals(ShadowToast.getTextOfLatestToast()));
		// and the loading is over, not left waiting for ever
		Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof LoadDataThread));
	}
}
