/*
 * Plays an endless slideshow on a worker thread: images from a path list are decoded into
 * centre-cropped bitmaps, wrapped in page tiles and animated in batches by tween timelines, with
 * the transition for each batch taken from a shuffled sequence of eight kinds. setup must run
 * before start, because it stores the scene ids and image paths and fills that sequence.
 * spawnTiles fills pendingTiles for the current patternIndex, and rebuildScene drains them under
 * listLock. rebuildScene then swaps them into visibleTiles under frameLock and starts the matching
 * timeline. run feeds wall-clock time into a DeltaTimer and rebuilds once the last tile's alpha
 * drops below zero, while pause, resume and stop coordinate with run through this object's
 * monitor.
 */
package com.zenvefen.pageflip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.tween.DeltaTimer;
import com.zenvefen.tween.Timeline;
import com.zenvefen.tween.Tween;
import com.zenvefen.tween.easing.DropEase;
import com.zenvefen.tween.easing.Ease;
import com.zenvefen.tween.easing.ElasticEase;
import com.zenvefen.tween.easing.LinearEase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SlideshowPlayer implements Runnable {
	/**
	 * Held while rebuildScene replaces visibleTiles and the DeltaTimer's tweens, so any code that
	 * also synchronizes on it never sees a half-filled tile list; being static, it is shared by
	 * every player instance.
	 */
	public static Object frameLock = new Object();
	/**
	 * Guards the hand-over of pendingTiles from the batch being filled to rebuildScene, which
	 * copies and clears them in one locked step.
	 */
	public static Object listLock = new Object();

	public LCVIDEOJNILib videoLib;

	/**
	 * Identity of the worker: run keeps looping only while this field still refers to its own
	 * thread, so stop ends the loop by setting it to null.
	 */
	private Thread thread;
	/**
	 * Timeline of the batch now playing; rebuildScene kills and frees it before building the next
	 * one.
	 */
	private Timeline scene;
	private List<String> imagePaths;
	private int[] sceneIds;
	/**
	 * Wall-clock milliseconds at the previous frame; run subtracts it from the current time to get
	 * each step fed to deltaTimer.
	 */
	private long lastTime;
	private boolean paused = false;
	private DeltaTimer deltaTimer = new DeltaTimer();

	/**
	 * One hundred transition ids, each in 0..7, read at patternIndex by both spawnTiles and
	 * rebuildScene; patternIndex wraps from 99 back to 0.
	 */
	private int[] pattern = new int[100];
	private int patternIndex = 0;
	int imageIndex = 0;
	int cycleCount = 0;
	private Random random = new Random();

	/**
	 * Tiles of the running batch; rebuildScene replaces its contents only while holding frameLock.
	 */
	public List<Page> visibleTiles = new ArrayList<Page>();
	/**
	 * Next batch of tiles; spawnTiles appends three, two or eight, and rebuildScene empties it.
	 */
	private List<Page> pendingTiles = new ArrayList<Page>();

	/**
	 * Turns elapsed milliseconds into timeline units: 0.001 makes one unit a second, and run
	 * multiplies it by videoLib.speedFactor when a video library is set.
	 */
	private float speed = 0.001f;

	private final float scaleLarge = 7;
	/**
	 * Used in cases 0 and 1 as the six-unit duration of the type-1 move, not as a scale.
	 */
	private final float scaleMedium = 6;
	/**
	 * Stagger between tile entrances in cases 0 to 3: tiles start at 0, 1.52 and 3.04 units.
	 */
	private final float spacingOne = 1.52f;
	private final float spacingTwo = 3.04f;
	private final float offsetLarge = 5;
	/**
	 * Used in cases 4 and 5 as the middle tile's shift: its second move lasts 0.5 * 2 = 1.0 unit
	 * and ends at 1.5 - 2 = -0.5 (or -1.5 + 2 = 0.5 when mirrored).
	 */
	private final float offsetSmall = 2;

	/**
	 * Stores references to both arrays rather than copies, so sceneIds needs at least eight
	 * entries for case 7 and imagePaths must not be empty. Registering the Page accessor lets the
	 * tweens read and write the numbered Page values used in rebuildScene.
	 */
	public void setup(int[] sceneIds, List<String> imagePaths) {
		this.sceneIds = sceneIds;
		this.imagePaths = imagePaths;

		Tween.registerAccessor(Page.class, new PageValueAdapter());

		// random sequence of transitions, never the same one twice in a row
		pattern[0] = random.nextInt(8);
		// A repeat is bumped to the next id modulo 8, which always differs from the previous one:
		// 5 after 5 becomes 6, and 7 after 7 becomes 0.
		for(int i = 1; i < 100; i++) {
			pattern[i] = random.nextInt(8);
			if(pattern[i] == pattern[i - 1]) {
				pattern[i] = (pattern[i] + 1) % 8;
			}
		}
	}

	/**
	 * The first call creates and starts the worker. Later calls only notify this object's monitor,
	 * which wakes run from its pause wait; run then re-checks paused and thread before going on.
	 */
	public void start() {
		if(thread == null) {
			thread = new Thread(this, "TweenMan");
			thread.start();
		} else {
			synchronized(this) {
				notify();
			}
		}
	}

	/**
	 * Nulling thread ends run's loop at its next check, and notify wakes it if it is waiting in
	 * the pause loop, so a paused player also stops.
	 */
	public synchronized void stop() {
		thread = null;
		notify();
	}

	/**
	 * Calls videoLib.startRecording when a library is set, then raises the flag that run checks
	 * after each frame.
	 */
	public synchronized void pause() {
		if(videoLib != null)
			videoLib.startRecording();

		paused = true;
	}

	/**
	 * Calls videoLib.stopRecording when a library is set, clears the flag and wakes run from its
	 * wait.
	 */
	public synchronized void resume() {
		if(videoLib != null)
			videoLib.stopRecording();

		paused = false;
		notify();
	}

	/**
	 * wrapped is set by loadScaledBitmap once the image index passes the end of imagePaths;
	 * finalFlag is passed on to reportProgress.
	 */
	boolean wrapped = false;
	boolean finalFlag = false;

	/**
	 * Takes the next path in turn and returns a bitmap of exactly width by height. It decodes with
	 * subsampling, centre-crops to the target aspect ratio and scales the crop. A failed or null
	 * decode yields a blank bitmap of the requested size, and a failure while cropping yields
	 * null.
	 */
	private Bitmap loadScaledBitmap(int width, int height) {
		Bitmap result = null;
		BitmapFactory.Options opts;
		int cropX = 0;
		int cropY = 0;
		int cropWidth = 0;
		int cropHeight = 0;

		String filename = imagePaths.get(imageIndex);
		imageIndex++;
		// Wraps the index so the images repeat: with 10 paths, index 9 advances to 10 and is reset
		// to 0.
		if(imageIndex >= imagePaths.size()) {
			wrapped = true;
			imageIndex -= imagePaths.size();
		}

		try {
			opts = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			// The first decode reads only outWidth and outHeight, so the sample size can be chosen
			// before pixels are allocated.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, opts);
			opts.inJustDecodeBounds = false;
			// Integer division keeps the decode at least as large as the target on the tighter
			// side: a 2048x1536 file for 384x512 gives min(5, 3) = 3. An image smaller than the
			// target gives 0, which the decoder treats like 1.
			opts.inSampleSize = Math.min(opts.outWidth / width,
					opts.outHeight / height);
			result = BitmapFactory.decodeFile(filename, opts);
		} catch(Exception e) {
			Log.d("err", e.toString());
			return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}
		if(result == null) {
			return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		}
		try {
			// centre-crop to the requested aspect ratio, then scale to the requested size
			if(result.getWidth() * height > result.getHeight() * width) {
				cropX = (int) (result.getWidth() - (float) (result.getHeight() * width)
						/ height) / 2;
			} else {
				cropY = (int) ((result.getHeight() - (float) (result.getWidth()
						* height) / width) / 2.0f);
			}

			cropWidth = result.getWidth() - (cropX * 2);
			cropHeight = result.getHeight() - (cropY * 2);

			Matrix matrix = new Matrix();
			matrix.reset();
			// Separate x and y factors stretch the crop to exactly width by height; any rounding
			// left by the integer crop is absorbed here.
			matrix.setScale((float) width / (float) cropWidth,
					(float) height / (float) cropHeight);

			result = Bitmap
					.createBitmap(result, cropX, cropY, cropWidth, cropHeight,
							matrix, false);

		} catch(Exception e) {
			Log.d("err", e.toString());
			result = null;
		}
		return result;
	}

	/**
	 * Builds the tiles for pattern[patternIndex] without advancing the index, so it must run
	 * before the rebuildScene that uses the same index. Each tile calls loadScaledBitmap once,
	 * which consumes three images for cases 0 to 5, two for case 6 and eight for case 7.
	 */
	final void spawnTiles() {
		switch(pattern[patternIndex]) {
		case 0: {
			LeftCurlPage page0 = new LeftCurlPage(sceneIds[0], loadScaledBitmap(
					384, 512), Side.MD_LEFT);
			LeftCurlPage page1 = new LeftCurlPage(sceneIds[1], loadScaledBitmap(
					384, 512), Side.MD_LEFT);
			LeftCurlPage page2 = new LeftCurlPage(sceneIds[2], loadScaledBitmap(
					384, 512), Side.MD_LEFT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
		}
			break;
		case 1: {
			LeftCurlPage page0 = new LeftCurlPage(sceneIds[0], loadScaledBitmap(
					384, 512), Side.MD_RIGHT);
			LeftCurlPage page1 = new LeftCurlPage(sceneIds[1], loadScaledBitmap(
					384, 512), Side.MD_RIGHT);
			LeftCurlPage page2 = new LeftCurlPage(sceneIds[2], loadScaledBitmap(
					384, 512), Side.MD_RIGHT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
		}
			break;

		case 2: {
			FlipPage page0 = new FlipPage(sceneIds[0], loadScaledBitmap(384, 512),
					Side.MD_LEFT);
			FlipPage page1 = new FlipPage(sceneIds[1], loadScaledBitmap(384, 512),
					Side.MD_LEFT);
			FlipPage page2 = new FlipPage(sceneIds[2], loadScaledBitmap(384, 512),
					Side.MD_LEFT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
		}
			break;
		case 3: {
			FlipPage page0 = new FlipPage(sceneIds[0], loadScaledBitmap(384, 512),
					Side.MD_RIGHT);
			FlipPage page1 = new FlipPage(sceneIds[1], loadScaledBitmap(384, 512),
					Side.MD_RIGHT);
			FlipPage page2 = new FlipPage(sceneIds[2], loadScaledBitmap(384, 512),
					Side.MD_RIGHT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
		}
			break;
		case 4: {
			RightCurlPage page0 = new RightCurlPage(sceneIds[0],
					loadScaledBitmap(384, 512), Side.MD_LEFT);
			RightCurlPage page1 = new RightCurlPage(sceneIds[1],
					loadScaledBitmap(384, 512), Side.MD_LEFT);
			RightCurlPage page2 = new RightCurlPage(sceneIds[2],
					loadScaledBitmap(384, 512), Side.MD_LEFT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
		}
			break;
		case 5: {
			RightCurlPage page0 = new RightCurlPage(sceneIds[0],
					loadScaledBitmap(384, 512), Side.MD_RIGHT);
			RightCurlPage page1 = new RightCurlPage(sceneIds[1],
					loadScaledBitmap(384, 512), Side.MD_RIGHT);
			RightCurlPage page2 = new RightCurlPage(sceneIds[2],
					loadScaledBitmap(384, 512), Side.MD_RIGHT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
		}
			break;
		// The only batch of two tiles, and the only one whose tiles differ: a square 384x384 left
		// tile and a 384x512 right tile.
		case 6: {
			CurlPageWithVertices page0 = new CurlPageWithVertices(sceneIds[0],
					loadScaledBitmap(384, 384), Side.MD_LEFT);
			CurlPageWithVertices page1 = new CurlPageWithVertices(sceneIds[1],
					loadScaledBitmap(384, 512), Side.MD_RIGHT);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
		}
			break;
		// Eight tiles of mixed sizes; each gets its own index 0..7, and sceneIds must hold at
		// least eight ids.
		case 7: {
			TilePage page0 = new TilePage(sceneIds[0], loadScaledBitmap(256, 512),
					0);
			TilePage page1 = new TilePage(sceneIds[1], loadScaledBitmap(512, 256),
					1);
			TilePage page2 = new TilePage(sceneIds[2], loadScaledBitmap(256, 256),
					2);
			TilePage page3 = new TilePage(sceneIds[3], loadScaledBitmap(256, 512),
					3);
			TilePage page4 = new TilePage(sceneIds[4], loadScaledBitmap(512, 512),
					4);
			TilePage page5 = new TilePage(sceneIds[5], loadScaledBitmap(256, 256),
					5);
			TilePage page6 = new TilePage(sceneIds[6], loadScaledBitmap(512, 384),
					6);
			TilePage page7 = new TilePage(sceneIds[7], loadScaledBitmap(512, 384),
					7);
			pendingTiles.add(page0);
			pendingTiles.add(page1);
			pendingTiles.add(page2);
			pendingTiles.add(page3);
			pendingTiles.add(page4);
			pendingTiles.add(page5);
			pendingTiles.add(page6);
			pendingTiles.add(page7);
		}
			break;
		}
	}

	/**
	 * Swaps the pending batch in and starts its timeline. The case run here must match the one
	 * spawnTiles used, since each case reads a fixed number of tiles (3, 2 or 8) with
	 * visibleTiles.get. In every case the last tile's closing type-6 tween ends no earlier than
	 * any other tile's, which lets run watch only the last tile.
	 */
	private void rebuildScene() {
		int count;
		// Nine slots hold the largest batch, eight tiles from case 7.
		Page[] tiles = new Page[9];
		if(scene != null) {
			// Stops the old timeline before it is released, so none of its tweens keep writing to
			// tiles being replaced.
			scene.kill();
			scene.free();
		}

		// Copying and clearing in one locked step means a tile added to pendingTiles is taken by
		// exactly one rebuild.
		synchronized(listLock) {
			count = pendingTiles.size();
			for(int i = 0; i < pendingTiles.size(); i++)
				tiles[i] = pendingTiles.get(i);

			pendingTiles.clear();
		}
		synchronized(frameLock) {
			// Drops every tween still registered on the timer, including ones not reached by
			// killing the old scene, before the new timeline is started on it.
			deltaTimer.killAll();
			visibleTiles.clear();
			for(int i = 0; i < count; i++)
				visibleTiles.add(tiles[i]);

			switch(pattern[patternIndex]) {
			// Delays are counted from the start of the parallel timeline. Entrances are staggered
			// by spacingOne, but the exit tweens use the same absolute delays (4.72 and 5.0) for
			// every tile, so all three leave together. The linear type-6 value goes from 1 to -0.1
			// over 2.0 and crosses zero at 5.0 + 2.0 / 1.1 ≈ 6.82 units.
			case 3: {
				scene = Timeline.createParallel().push(Tween.set(visibleTiles.get(0), 6).target(1f))
						.push(Tween.to(visibleTiles.get(0), 1, 6.0f).target(9.7f, 9.7f).ease(Ease.SMOOTH))
						.push(Tween.to(visibleTiles.get(0), 3, 1.0f).target(0f).ease(LinearEase.INSTANCE))
						.push(Tween.to(visibleTiles.get(0), 3, 1.0f).target(-180f).ease(LinearEase.INSTANCE).delay(4.72f))
						.push(Tween.to(visibleTiles.get(0), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(1), 6).target(1f).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 1, 6.0f).target(9.7f, 9.7f).ease(Ease.SMOOTH).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 3, 1.0f).target(0f).ease(LinearEase.INSTANCE).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 3, 1.0f).target(-180f).ease(LinearEase.INSTANCE).delay(4.72f))
						.push(Tween.to(visibleTiles.get(1), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(2), 6).target(1f).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 1, 6.0f).target(9.7f, 9.7f).ease(Ease.SMOOTH).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 3, 1.0f).target(0f).ease(LinearEase.INSTANCE).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 3, 1.0f).target(-180f).ease(LinearEase.INSTANCE).delay(4.72f))
						.push(Tween.to(visibleTiles.get(2), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.start(deltaTimer);

			}
				break;
			// Mirror of case 3: the type-1 move heads to -9.7 and the type-3 exit to +180, with
			// the same timing.
			case 2: {
				scene = Timeline.createParallel().push(Tween.set(visibleTiles.get(0), 6).target(1f))
						.push(Tween.to(visibleTiles.get(0), 1, 6.0f).target(-9.7f, -9.7f).ease(Ease.SMOOTH))
						.push(Tween.to(visibleTiles.get(0), 3, 1.0f).target(0f).ease(LinearEase.INSTANCE))
						.push(Tween.to(visibleTiles.get(0), 3, 1.0f).target(180f).ease(LinearEase.INSTANCE).delay(4.72f))
						.push(Tween.to(visibleTiles.get(0), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(1), 6).target(1f).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 1, 6.0f).target(-9.7f, -9.7f).ease(Ease.SMOOTH).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 3, 1.0f).target(0f).ease(LinearEase.INSTANCE).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 3, 1.0f).target(180f).ease(LinearEase.INSTANCE).delay(4.72f))
						.push(Tween.to(visibleTiles.get(1), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(2), 6).target(1f).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 1, 6.0f).target(-9.7f, -9.7f).ease(Ease.SMOOTH).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 3, 1.0f).target(0f).ease(LinearEase.INSTANCE).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 3, 1.0f).target(180f).ease(LinearEase.INSTANCE).delay(4.72f))
						.push(Tween.to(visibleTiles.get(2), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.start(deltaTimer);

			}
				break;
			case 1: {
				// Elastic ease used for the type-3 settle, which lasts 3.4 units starting at each
				// tile's entrance.
				ElasticEase bounce = ElasticEase.INSTANCE.amplitude(1.2f).period(0.26f);
				scene = Timeline.createParallel().push(Tween.set(visibleTiles.get(0), 6).target(1f))
						.push(Tween.to(visibleTiles.get(0), 1, scaleMedium).target(9.7f, 9.7f).ease(Ease.SMOOTH))
						.push(Tween.to(visibleTiles.get(0), 3, 3.4f).target(0f).ease(bounce))
						.push(Tween.to(visibleTiles.get(0), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(1), 6).target(1f).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 1, scaleMedium).target(9.7f, 9.7f).ease(Ease.SMOOTH).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 3, 3.4f).target(0f).ease(bounce).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(2), 6).target(1f).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 1, scaleMedium).target(9.7f, 9.7f).ease(Ease.SMOOTH).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 3, 3.4f).target(0f).ease(bounce).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.start(deltaTimer);
			}
				break;
			// Mirror of case 1 with negative type-1 targets; in both, every tile's type-6 fade
			// runs from 5.0 to 7.0 whatever its entrance time.
			case 0: {
				ElasticEase bounce = ElasticEase.INSTANCE.amplitude(1.2f).period(0.26f);
				scene = Timeline.createParallel().push(Tween.set(visibleTiles.get(0), 6).target(1f))
						.push(Tween.to(visibleTiles.get(0), 1, scaleMedium).target(-9.7f, -9.7f).ease(Ease.SMOOTH))
						.push(Tween.to(visibleTiles.get(0), 3, 3.4f).target(0f).ease(bounce))
						.push(Tween.to(visibleTiles.get(0), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(1), 6).target(1f).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 1, scaleMedium).target(-9.7f, -9.7f).ease(Ease.SMOOTH).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 3, 3.4f).target(0f).ease(bounce).delay(spacingOne))
						.push(Tween.to(visibleTiles.get(1), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.push(Tween.set(visibleTiles.get(2), 6).target(1f).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 1, scaleMedium).target(-9.7f, -9.7f).ease(Ease.SMOOTH).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 3, 3.4f).target(0f).ease(bounce).delay(spacingOne * 2))
						.push(Tween.to(visibleTiles.get(2), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(5.0f))

						.start(deltaTimer);
			}
				break;
			case 4: {
				// Slide durations come from each tile's current offsetX, as set when the tile was
				// built, at 0.32 units per unit of distance to its resting spot (0, 1.5 or 3). An
				// offsetX of 5 gives t0 = 1.6, so tile 0's type-5 tween runs from 1.0 to 1.6 and
				// ends exactly when its slide arrives. An offsetX below 1.875 makes t0 - 0.6
				// negative.
				float t0 = (visibleTiles.get(0).offsetX - 0f) * 0.32f;
				float t1 = (visibleTiles.get(1).offsetX - 1.5f) * 0.32f;
				float t2 = (visibleTiles.get(2).offsetX - 3f) * 0.32f;

				// Tile 1 starts at t0 + 0.5 - t1, so its slide ends 0.5 after tile 0's. Tile 2
				// uses fixed times: it enters at 1.96, runs type 5 from 2.0 to 2.6, then moves to
				// 2. All three then share the exit from 3.0, with the fade from 3.6 to 5.1.
				scene = Timeline.createParallel().push(Tween.set(visibleTiles.get(0), 6).target(1f))
						.push(Tween.to(visibleTiles.get(0), 1, t0).target(0.0f, 0.0f).ease(Ease.SMOOTH))
						.push(Tween.to(visibleTiles.get(0), 5, 0.6f).target(0f).ease(LinearEase.INSTANCE).delay(t0 - 0.6f))
						.push(Tween.to(visibleTiles.get(0), 1, 3.0f * 0.5f).target(0 - 3.0f, 0.0f).ease(Ease.SMOOTH).delay(t0))

						.push(Tween.set(visibleTiles.get(1), 6).target(1f).delay(t0 + 0.5f - t1))
						.push(Tween.to(visibleTiles.get(1), 1, t1).target(1.5f - 0f, 0.0f).ease(Ease.SMOOTH).delay(t0 + 0.5f - t1))
						.push(Tween.to(visibleTiles.get(1), 5, 0.6f).target(0f).ease(LinearEase.INSTANCE).delay(t0 + 0.5f - 0.6f))
						.push(Tween.to(visibleTiles.get(1), 1, 0.5f * offsetSmall).target(1.5f - offsetSmall, 0.0f).ease(Ease.SMOOTH).delay(t0 + 0.5f))

						.push(Tween.set(visibleTiles.get(2), 6).target(1f).delay(1.96f))
						.push(Tween.to(visibleTiles.get(2), 1, t2).target(3.0f - 0f, 0.0f).ease(Ease.SMOOTH).delay(1.96f))
						.push(Tween.to(visibleTiles.get(2), 5, 0.6f).target(0f).ease(LinearEase.INSTANCE).delay(2.0f))
						.push(Tween.to(visibleTiles.get(2), 1, 0.5f).target(3.0f - 1.0f, 0.0f).ease(Ease.SMOOTH).delay(2.6f))

						.push(Tween.to(visibleTiles.get(0), 3, 0.8f).target(14f).ease(Ease.SMOOTH).delay(3.0f))
						.push(Tween.to(visibleTiles.get(0), 2, 0.6f).target(-10f).ease(LinearEase.INSTANCE).delay(4.0f))
						.push(Tween.to(visibleTiles.get(0), 6, 1.5f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.6f))

						.push(Tween.to(visibleTiles.get(1), 3, 0.8f).target(14f).ease(Ease.SMOOTH).delay(3.0f))
						.push(Tween.to(visibleTiles.get(1), 2, 0.6f).target(-10f).ease(LinearEase.INSTANCE).delay(4.0f))
						.push(Tween.to(visibleTiles.get(1), 6, 1.5f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.6f))

						.push(Tween.to(visibleTiles.get(2), 3, 0.8f).target(14f).ease(Ease.SMOOTH).delay(3.0f))
						.push(Tween.to(visibleTiles.get(2), 2, 0.6f).target(-10f).ease(LinearEase.INSTANCE).delay(4.0f))
						.push(Tween.to(visibleTiles.get(2), 6, 1.5f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.6f))

						.start(deltaTimer);

			}
				break;
			case 5: {
				// Mirror of case 4: the factor -0.32 and resting spots 0, -1.5 and -3 give
				// positive durations for tiles placed on the negative side; an offsetX of -5 gives
				// t0 = 1.6.
				float t0 = (visibleTiles.get(0).offsetX - 0f) * -0.32f;
				float t1 = (visibleTiles.get(1).offsetX - -1.5f) * -0.32f;
				float t2 = (visibleTiles.get(2).offsetX - -3f) * -0.32f;

				scene = Timeline.createParallel().push(Tween.set(visibleTiles.get(0), 6).target(1f))
						.push(Tween.to(visibleTiles.get(0), 1, t0).target(0.0f, 0.0f).ease(Ease.SMOOTH))
						.push(Tween.to(visibleTiles.get(0), 5, 0.6f).target(0f).ease(LinearEase.INSTANCE).delay(t0 - 0.6f))
						.push(Tween.to(visibleTiles.get(0), 1, 3.0f * 0.5f).target(0 + 3.0f, 0.0f).ease(Ease.SMOOTH).delay(t0))

						.push(Tween.set(visibleTiles.get(1), 6).target(1f).delay(t0 + 0.5f - t1))
						.push(Tween.to(visibleTiles.get(1), 1, t1).target(-1.5f - 0f, 0.0f).ease(Ease.SMOOTH).delay(t0 + 0.5f - t1))
						.push(Tween.to(visibleTiles.get(1), 5, 0.6f).target(0f).ease(LinearEase.INSTANCE).delay(t0 + 0.5f - 0.6f))
						.push(Tween.to(visibleTiles.get(1), 1, 0.5f * offsetSmall).target(-1.5f + offsetSmall, 0.0f).ease(Ease.SMOOTH).delay(t0 + 0.5f))

						.push(Tween.set(visibleTiles.get(2), 6).target(1f).delay(1.96f))
						.push(Tween.to(visibleTiles.get(2), 1, t2).target(-3.0f - 0f, 0.0f).ease(Ease.SMOOTH).delay(1.96f))
						.push(Tween.to(visibleTiles.get(2), 5, 0.6f).target(0f).ease(LinearEase.INSTANCE).delay(2.0f))
						.push(Tween.to(visibleTiles.get(2), 1, 0.5f).target(1.0f + -3.0f, 0.0f).ease(Ease.SMOOTH).delay(2.6f))

						.push(Tween.to(visibleTiles.get(0), 3, 0.8f).target(-14f).ease(Ease.SMOOTH).delay(3.0f))
						.push(Tween.to(visibleTiles.get(0), 2, 0.6f).target(-10f).ease(LinearEase.INSTANCE).delay(4.0f))
						.push(Tween.to(visibleTiles.get(0), 6, 1.5f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.6f))

						.push(Tween.to(visibleTiles.get(1), 3, 0.8f).target(-14f).ease(Ease.SMOOTH).delay(3.0f))
						.push(Tween.to(visibleTiles.get(1), 2, 0.6f).target(-10f).ease(LinearEase.INSTANCE).delay(4.0f))
						.push(Tween.to(visibleTiles.get(1), 6, 1.5f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.6f))

						.push(Tween.to(visibleTiles.get(2), 3, 0.8f).target(-14f).ease(Ease.SMOOTH).delay(3.0f))
						.push(Tween.to(visibleTiles.get(2), 2, 0.6f).target(-10f).ease(LinearEase.INSTANCE).delay(4.0f))
						.push(Tween.to(visibleTiles.get(2), 6, 1.5f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.6f))

						.start(deltaTimer);
			}
				break;
			case 6: {
				// Tile 1 enters 0.5 later than tile 0, but both fade from 3.2 to 5.2 and start
				// moving at 3.2, so they leave together toward different corners (-9.2 and -6.2).
				scene = Timeline.createParallel().push(Tween.to(visibleTiles.get(0), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(0), 3, 2.6f).target(0f).ease(ElasticEase.INSTANCE.period(0.36f)).delay(0.1f))
						.push(Tween.to(visibleTiles.get(0), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.2f))
						.push(Tween.to(visibleTiles.get(0), 1, 2.8f).target(-9.2f, -9.2f).ease(Ease.SMOOTH)
								.delay(3.2f))

						.push(Tween.to(visibleTiles.get(1), 6, 0.2f).target(1f).delay(0.5f))
						.push(Tween.to(visibleTiles.get(1), 3, 2.6f).target(0f).ease(ElasticEase.INSTANCE.period(0.36f)).delay(0.6f))
						.push(Tween.to(visibleTiles.get(1), 6, 2.0f).target(-0.1f).ease(LinearEase.INSTANCE).delay(3.2f))
						.push(Tween.to(visibleTiles.get(1), 1, 2.8f).target(-6.2f, -6.2f).ease(Ease.SMOOTH)
								.delay(3.2f))

						.start(deltaTimer);
			}
				break;
			case 7: {
				// Random exit times: tiles 0 to 3 leave in [2.4, 3.1) and tiles 4 to 6 in [3.1,
				// 3.7). Tile 7 is fixed at 3.8 with a 0.5 fade, ending at 4.3, later than any
				// other tile's fade can end (at most 3.7 + 0.5 = 4.2).
				float d0 = random.nextFloat() * 0.7f + 2.4f;
				float d1 = random.nextFloat() * 0.7f + 2.4f;
				float d2 = random.nextFloat() * 0.7f + 2.4f;
				float d3 = random.nextFloat() * 0.7f + 2.4f;
				float d4 = random.nextFloat() * 0.6f + 3.1f;
				float d5 = random.nextFloat() * 0.6f + 3.1f;
				float d6 = random.nextFloat() * 0.6f + 3.1f;
				float cubeLength = 2.2f;

				// Every tile turns, scales and moves over cubeLength (2.2 units, from 0.1). It
				// runs a type-4 drop at a random moment in [0, 2.2), then drops type 5 to -8 and
				// fades at its own exit time.
				scene = Timeline.createParallel().push(Tween.to(visibleTiles.get(0), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(0), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(0), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(0), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(0), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(0), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d0))
						.push(Tween.to(visibleTiles.get(0), 6, 0.3f).target(-0.1f).delay(d0))

						.push(Tween.to(visibleTiles.get(1), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(1), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(1), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(1), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(1), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(1), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d1))
						.push(Tween.to(visibleTiles.get(1), 6, 0.3f).target(-0.1f).delay(d1))

						.push(Tween.to(visibleTiles.get(2), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(2), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(2), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(2), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(2), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(2), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d2))
						.push(Tween.to(visibleTiles.get(2), 6, 0.3f).target(-0.1f).delay(d2))

						.push(Tween.to(visibleTiles.get(3), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(3), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(3), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(3), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(3), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(3), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d3))
						.push(Tween.to(visibleTiles.get(3), 6, 0.3f).target(-0.1f).delay(d3))

						.push(Tween.to(visibleTiles.get(4), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(4), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(4), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(4), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(4), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(4), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d4))
						.push(Tween.to(visibleTiles.get(4), 6, 0.5f).target(-0.1f).delay(d4))

						.push(Tween.to(visibleTiles.get(5), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(5), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(5), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(5), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(5), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(5), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d5))
						.push(Tween.to(visibleTiles.get(5), 6, 0.5f).target(-0.1f).delay(d5))

						.push(Tween.to(visibleTiles.get(6), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(6), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(6), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(6), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(6), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * random.nextFloat()))
						.push(Tween.to(visibleTiles.get(6), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(d6))
						.push(Tween.to(visibleTiles.get(6), 6, 0.5f).target(-0.1f).delay(d6))

						.push(Tween.to(visibleTiles.get(7), 6, 0.2f).target(1f))
						.push(Tween.to(visibleTiles.get(7), 3, cubeLength).target(14f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(7), 2, cubeLength).target(1.4f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(7), 1, cubeLength).target(1.0f, 0.0f).ease(Ease.SMOOTH).delay(0.1f))
						.push(Tween.to(visibleTiles.get(7), 4, 0.8f).target(0f).ease(DropEase.INSTANCE).delay(cubeLength * (random.nextFloat())))
						.push(Tween.to(visibleTiles.get(7), 5, 0.8f).target(-8f).ease(DropEase.INSTANCE).delay(3.8f))
						.push(Tween.to(visibleTiles.get(7), 6, 0.5f).target(-0.1f).delay(3.8f)).start(deltaTimer);
			}
				break;
			}

			// Advanced only after the timeline is built, so the next spawnTiles call reads the
			// following transition.
			patternIndex = (patternIndex + 1) % 100;
		}
	}

	@Override
	public void run() {
		// Captured so the loop can tell whether stop, or a later start, has replaced this run's
		// thread.
		final Thread t = Thread.currentThread();

		// Created once per run and stopped when the loop ends.
		LoaderThread loader = new LoaderThread(this);

		// Applied once per run, so each new worker multiplies speed by speedFactor again.
		if(videoLib != null)
			speed *= videoLib.speedFactor;

		// The first batch is spawned and built on this thread before the loader is started.
		spawnTiles();
		rebuildScene();
		loader.ensureRunning();

		this.lastTime = System.currentTimeMillis();
		// Steps the timer every pass without sleeping, by the wall-clock time since the previous
		// pass.
		while(thread == t) {
			final long curTime = System.currentTimeMillis();

			// A 16 ms frame advances the timeline by 0.016 units at speed 0.001, or by 0.032 with
			// a speedFactor of 2.
			deltaTimer.update((curTime - this.lastTime) * speed);

			// the scene is over once its last tile has faded out
			if(visibleTiles.get(visibleTiles.size() - 1).alpha < 0) {
				if(videoLib != null) {
					// Reports cycleCount and its ratio to the number of image paths; with 3 cycles
					// over 12 images that is 0.25.
					videoLib.reportProgress(cycleCount, (float) cycleCount
							/ (float) imagePaths.size(), finalFlag);
				}

				// The new batch is taken from pendingTiles before loader.resume is called.
				rebuildScene();
				loader.resume();
			}

			this.lastTime = curTime;
			synchronized(this) {
				try {
					// Re-checking thread inside the wait loop lets stop, which also notifies,
					// release a paused worker.
					while(paused && thread == t) {
						wait();
						// Resets the frame clock after each wake-up, so the paused time is not fed
						// to the timer; without it, a 10-second pause would jump the timeline by
						// 10 units at speed 0.001.
						lastTime = System.currentTimeMillis();
					}
				} catch(InterruptedException e) {}
			}
		}

		// Reached only after the loop ends, once thread no longer refers to this worker.
		loader.stop();
	}
}
