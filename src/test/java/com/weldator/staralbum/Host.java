package com.weldator.staralbum;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;

import com.weldator.staralbum.Data.ImageListLoader;
import com.weldator.staralbum.cache.ImageCache;
import com.weldator.staralbum.cache.SlideShow;
import com.weldator.staralbum.media.MusicPlayer;
import com.zenvefen.util.AppContextHolder;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What a device gives the app and Robolectric does not by itself: mounted external storage with room,
 * a media player that knows every audio file (as three seconds long), and time that passes
 * for the app's own threads.
 */
public final class Host {
	public static void prepare() {
		// each test is a new start of the app's process
		ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
		ReflectionHelpers.setStaticField(SlideShow.class, "instance", null);
		ReflectionHelpers.setStaticField(AppSession.class, "instance", null);
		ReflectionHelpers.setStaticField(ImageListLoader.class, "instance", null);
		ReflectionHelpers.setStaticField(MusicPlayer.class, "instance", null);
		ReflectionHelpers.setStaticField(AppContextHolder.class, "context", null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app targets API 22, so its storage is the legacy one
		ShadowEnvironment.setIsExternalStorageLegacy(true);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Lets time pass, on the main looper and for the app's threads. */
	public static void pass(long millis) {
		for (long t = 0; t < millis; t += 50) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the condition gives a value other than null or false, at most ten seconds. */
	public static <T> T waitFor(Callable<T> condition) throws Exception {
		return waitFor(condition, 10);
	}

	static <T> T waitFor(Callable<T> condition, int seconds) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			pass(50);
		}
		throw new AssertionError("waited in vain");
	}

	/** Writes a small picture of one colour at path and lists it in the media store's images. */
	static String picture(String path, int color, int id) throws Exception {
		File file = new File(path);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaStoreFake.add("images", "_id", id, "_data", path, "bucket_id", file.getParent().hashCode(),
				"bucket_display_name", file.getParentFile().getName(), "date_modified", 1700000000 + id * 86400L,
				"datetaken", (1700000000L + id * 86400L) * 1000, "orientation", 0);
		return path;
	}

	/** A tap on the screen at (x, y) of the view, as a finger makes it. */
	public static void touch(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		pass(100);
	}

	/**
	 * A tap as a person makes it: on the window, at the view's middle once it is scrolled into sight,
	 * and not within the app's double-click time of the last one.
	 */
	static void tap(View view) {
		pass(650);
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		pass(50);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}
}
