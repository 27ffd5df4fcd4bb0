/*
 * Starts the app's launcher activity under Robolectric, or the activity named by the
 * start.activity system property, and records each screen it reaches. Before the launch it starts
 * a RecommendServer on a free port and writes that server's address into the SlideShow_Data
 * preferences. show prints the texts of the visible views through the recursive printTexts, then
 * draws the window into a PNG file. If the first screen has a choose_photo view, start clicks it,
 * builds the activity that click asked for, lets the main looper run for two seconds and records
 * that screen as well.
 */
package com.weldator.staralbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.recommend.RecommendServer;

/**
 * The app's host: starts the launcher activity under Robolectric as a device would,
 * prints the texts of the visible screen and saves it as target/screen.png.
 * Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Resets the app's static singletons and fakes mounted external storage and media
		// durations, so this run starts as a fresh process.
		Host.prepare();
		// the featured-apps stand-in server, on a free loopback port
		RecommendServer server = new RecommendServer(new File("stubs/recommend"), 0);
		// commit() writes the preferences synchronously, so the address is stored before the
		// activity below is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("SlideShow_Data", 0).edit()
				.putString("recommend_server", server.address()).commit();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// A -Dstart.activity value replaces the launcher class, so any screen can be opened with
		// the same launch intent.
		String name = System.getProperty("start.activity", launch.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup() takes the activity through create, start, resume and making its window visible,
		// so its views have sizes when they are drawn.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		show(activity, "target/screen.png");
		// the guide's start button leads on to the main screen
		View start = activity.findViewById(R.id.choose_photo);
		// When the first screen has no choose_photo view, only target/screen.png is written.
		if (start != null) {
			start.performClick();
			// Robolectric only records the intent that the click started, so the next activity has
			// to be built here by hand.
			Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity main = Robolectric.buildActivity(nextClass, next).setup().get();
			// Advances the main looper's clock by two seconds and runs everything posted to it
			// that falls due in that time.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			show(main, "target/screen-main.png");
		}
	}

	static void show(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root);
		// createBitmap rejects a zero width or height, so a window not yet laid out still gets a
		// 1×1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(file);
		try (FileOutputStream stream = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Saved " + out.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Returning here also skips every child, so nothing inside a hidden or off-screen
		// container is printed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// A TextView with empty text falls through to its content description, which is printed in
		// brackets.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.getContentDescription() != null) {
			System.out.println("  [" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
