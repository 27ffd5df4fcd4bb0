/*
 * Wallpaper service that creates a LiveWallEngine on request and keeps a static engineActive flag,
 * set on engine creation and cleared on unbind, when an optional static callback also runs.
 */
package com.weldator.GLWallpaper;

import android.content.Intent;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

public class LiveWallService extends WallpaperService {

	Handler handler;
	private static Runnable onUnbindCallback;
	private static boolean engineActive = false;

	public LiveWallService() {
		super();
		handler = new LiveWallHandler(this);
	}

	@Override
	public Engine onCreateEngine() {
		engineActive = true;
		return new LiveWallEngine(this, this);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		engineActive = false;
		if (onUnbindCallback != null) {
			onUnbindCallback.run();
		}
		return super.onUnbind(intent);
	}

}
