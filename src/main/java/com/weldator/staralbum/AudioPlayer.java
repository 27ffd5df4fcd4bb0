package com.weldator.staralbum;

import android.content.Context;
import android.os.Handler;

/**
 * Follows the state of the track that MusicPlayer plays from the same path. MusicPlayer
 * already makes the sound, so this one plays nothing itself: it is paused, resumed and
 * stopped together with it.
 */
class AudioPlayer {
	private final Context context;
	private final Handler handler;
	private final String path;
	private boolean paused = false;
	private boolean stopped = false;

	AudioPlayer(Context context, Handler handler, String path) {
		this.context = context;
		this.handler = handler;
		this.path = path;
	}

	void pause() {
		paused = true;
	}

	void resume() {
		if (!stopped) {
			paused = false;
		}
	}

	void stop() {
		stopped = true;
		paused = true;
	}
}
