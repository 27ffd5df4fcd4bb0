/*
 * The live wallpaper's engine: plays the album and style that the app stored, in a GL view that
 * waits for the wallpaper's surface; paused while hidden, released when destroyed.
 */
package com.weldator.GLWallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.telvito.RenderStyle;
import com.weldator.staralbum.Data.ImageListLoader;

import java.util.List;
import java.util.Random;

class LiveWallEngine extends WallpaperService.Engine {
	final Context appContext;
	RenderStyle renderStyle;
	List<String> albumFiles;
	/** The album's name, shown as the effect's title. */
	String cachedPath;
	private DeferredGLView glView;
	private Renderer renderer;

	LiveWallEngine(LiveWallService service, Context context) {
		// WallpaperService.Engine is an inner class, so it must be constructed through the outer
		// service instance.
		service.super();
		// The application context is what the preferences, the image loader and the GL view use.
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		SharedPreferences prefs = appContext.getSharedPreferences("SlideShow_Data", Context.MODE_PRIVATE);
		RenderStyle[] styles = RenderStyle.values();
		// The stored ordinal indexes values() directly; a value out of range throws
		// ArrayIndexOutOfBoundsException.
		renderStyle = styles[prefs.getInt("pref_render_type", RenderStyle.RENDER_STYLE_DEFAULT.ordinal())];
		if (renderStyle == RenderStyle.RENDER_STYLE_RAND) {
			// This skips RAND at index 0. With 8 styles, nextInt(7) gives 0..6, and adding 1 gives
			// 1..7.
			renderStyle = styles[new Random(System.currentTimeMillis()).nextInt(styles.length - 1) + 1];
		}
		String albumId = prefs.getString("pref_file_dir", null);
		// If no album name is stored, the title is the empty string.
		cachedPath = prefs.getString("pref_file_dir_name", "");
		ImageListLoader loader = ImageListLoader.initialize(appContext, null, albumId);
		// The list is refreshed before getPaths is read.
		loader.refresh(albumId, true);
		albumFiles = loader.getPaths();
		glView = new DeferredGLView(appContext, this);
		// KU3D and GLASS are drawn by EffectRenderer; every other style goes through
		// PluginRenderer.
		if (renderStyle == RenderStyle.RENDER_STYLE_KU3D || renderStyle == RenderStyle.RENDER_STYLE_GLASS) {
			renderer = new EffectRenderer(this, glView, true);
		} else {
			renderer = new PluginRenderer(this, glView, renderStyle);
		}
		renderer.start();
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		// The wallpaper's surface callbacks are forwarded to the GL view by hand.
		glView.surfaceCreated(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		glView.surfaceChanged(holder, format, width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		glView.surfaceDestroyed(holder);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Visibility goes both to the view and to the renderer, which pauses while hidden.
		glView.setVisible(visible);
		if (visible) {
			renderer.resume();
		} else {
			renderer.pause();
		}
	}

	@Override
	public void onDestroy() {
		// The renderer is released before the engine's own teardown.
		renderer.release();
		super.onDestroy();
	}
}
