package com.weldator.staralbum;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What a device gives the app and Robolectric does not by itself: mounted external storage,
 * a media player that knows every audio file (as three seconds long), and time that passes
 * for the app's own threads.
 */
final class Host {
	static void prepare() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** Lets time pass, on the main looper and for the app's threads. */
	static void pass(long millis) {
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
	static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			pass(50);
		}
		throw new AssertionError("waited in vain");
	}

	/** A tap as a person makes it, not within the app's double-click time of the last one. */
	static void tap(View view) {
		pass(650);
		view.performClick();
		pass(100);
	}
}
