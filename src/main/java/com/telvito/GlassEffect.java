/*
 * Plays a slideshow of bitmaps as a loop of short 3D transitions, with an optional particle view
 * and a title text whose letters run a queue of mesh effects. run is a phase machine. Phases 0, 2,
 * 4 and 6 bring in one image (a zoom-in or an orbit along a path) and step to the odd partner. Odd
 * phases slide in the next image and then pick a random even phase, and phase 8 plays a zoom-orbit
 * on its own. Each step's final animation reports to onEnd, which posts RefreshTask, which queues
 * run again on the GL thread. Bitmaps are handed over through nextBitmap under the inherited
 * read-write lock.
 */
package com.telvito;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.animation.AnimationQueue;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.CosineOffset;
import com.weldator.ku3d.animation.FloatAnimation;
import com.weldator.ku3d.animation.LinearOffset;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.animation.OffsetFunction;
import com.weldator.ku3d.animation.ReverseXOffset;
import com.weldator.ku3d.animation.ScaleAnimation;
import com.weldator.ku3d.animation.SineOffset;
import com.weldator.ku3d.animation.SphericalAnimation;
import com.weldator.ku3d.animation.SplineAnimation;
import com.weldator.ku3d.easing.Easing;
import com.weldator.ku3d.transition.Axis;
import com.weldator.ku3d.transition.AxisRotation;
import com.weldator.ku3d.transition.Scale;
import com.weldator.ku3d.transition.curl.CurlLift;
import com.weldator.ku3d.transition.curl.CurlRotate;
import com.weldator.ku3d.particle.ParticleConfig;
import com.weldator.ku3d.particle.ParticleView;
import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.GridSprite;
import com.weldator.ku3d.view.TextSprite;
import com.weldator.ku3d.utils.Vector3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParserException;

public class GlassEffect extends EffectRenderer implements Runnable, AnimationListener {
	static Vector3 ONE_VECTOR = new Vector3(1, 1, 1);
	static float ZOOM_FACTOR = 1.9f;
	static float DECAY = 0.97f;
	/**
	 * The product 1.9 × (0.97 / 1.9) × (1 / 0.97) = 1 spans the three scale steps of
	 * startFirstAnim.
	 */
	static Vector3 SCALE_IN = new Vector3(DECAY / ZOOM_FACTOR, DECAY / ZOOM_FACTOR, DECAY / ZOOM_FACTOR);
	static Vector3 SCALE_OUT = new Vector3(1 / DECAY, 1 / DECAY, 1 / DECAY);
	/**
	 * Within each path, all points share one length (1500 here, 1800.0001 below), so each orbit's
	 * start and end lengths are equal.
	 */
	static EffectPath PATH_LEFT = new EffectPath(
			new PolarPoint(-0.3f, -0.5f, 1, 1.5f * 1000),
			new PolarPoint(-0.2f, -0.5f, 1, 1.5f * 1000),
			new PolarPoint(-0.1f, -0.5f, 1, 1.5f * 1000),
			new Vector3(1, 0, 0));
	static EffectPath PATH_DOWN = new EffectPath(
			new PolarPoint(0.3f, -0.3f, 1, 1.8f * 1000 + 0.0001f),
			new PolarPoint(0.2f, -0.1f, 1, 1.8f * 1000 + 0.0001f),
			new PolarPoint(0.15f, 0.05f, 1, 1.8f * 1000 + 0.0001f),
			new Vector3(0, -1, 0));
	static EffectPath PATH_UP = new EffectPath(
			new PolarPoint(0.2f, 0.7f, 1, 1.8f * 1000 + 0.0001f),
			new PolarPoint(0.15f, 0.3f, 1, 1.8f * 1000 + 0.0001f),
			new PolarPoint(0.1f, 0.05f, 1, 1.8f * 1000 + 0.0001f),
			new Vector3(0, 1, 0));
	/**
	 * startScaleAnim orbits from this point to polar angle 0 and azimuth 0 at the same length of
	 * 1500.
	 */
	static PolarPoint ORIGIN_POINT =
			new PolarPoint(0.3f, -0.2f, 1, 1.5f * 1000);
	static OffsetFunction timing = new DurationProvider();
	/**
	 * Set only when the host is a RenderController. getScale reads its config for the speed
	 * factor.
	 */
	private RenderController renderer;

	/**
	 * releaseEffect and setPageIndex null both sprites. While firstImage is null, the odd phases
	 * fall back to a one-image start.
	 */
	GridSprite firstImage,secondImage;
	String imageName;
	String imagePath;
	Animation effectChain;
	/**
	 * Set by fillIndex and cleared by setPageIndex. While it is set, onEnd schedules no further
	 * step.
	 */
	boolean stopped;
	private float scale2 = 1.0f;
	int phase = 0;
	/**
	 * Holds animations started on image sprites that have not ended yet, so onSurfaceChanged and
	 * fillIndex can detach them.
	 */
	ArrayList<Animation> animations = new ArrayList<>(5);
	/**
	 * Stays null if loading throws, because the exception is only printed.
	 */
	ParticleView particles;
	TextSprite titleSprite;
	
	public GlassEffect(Context context, Scene host, List<String> files, String imageName) {
		super(host, files);

		if (this.host != null) {
			if (this.host instanceof RenderController) {
				renderer = (RenderController) this.host;
			}
		}
		try {
			particles = ParticleConfig.load(context, "football.pex", false);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		this.imageName = imageName;
		buildEffect();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		
		// Makes any run already queued by an earlier onEnd do nothing while the old animations are
		// torn down.
		paused = true;
		for (Animation anim: animations) {
			anim.detach();
		}
		animations.clear();
		Log.d("GlassEffect", "onSurfaceChanged start next");
		releaseEffect();
		// The write lock makes takeNextBitmap's read lock wait while preloadNext runs. run is
		// called while the write lock is still held, which the reentrant lock permits because the
		// write holder may also take the read lock.
		Lock w = lock.writeLock();
	    try {
			w.lockInterruptibly();
		
			preloadNext();
			paused = false;
			run();
			
	    } catch (InterruptedException e) {
	    	// Clears paused even on interrupt, but no step starts in that case.
	    	paused = false;
			e.printStackTrace();
		} finally {
		    // lockInterruptibly may throw before the lock is acquired, so the lock is released
		    // only if it is held.
		    if (lock.isWriteLockedByCurrentThread()) {
		        w.unlock();
		    }
		}
	    
	    if (titleSprite != null) {
	    	// Places the title below centre. For example, a height of 800 gives y = -100.
	    	titleSprite.setPosition(0f, -this.height/8, 0f);
	    }
	}
	
	@Override
	public boolean fillIndex(int[] pageID) {
		// Reports the page one before the iterator's previous index, wrapped. With 5 files and
		// previousIndex 0, -1 becomes 4.
		pageID[0] = fileIterator.previousIndex() - 1;
		if (pageID[0] < 0) {
			pageID[0] += files.size();
		}
		// stopped keeps onEnd from scheduling steps. The running animations are then detached and
		// the title is rebuilt hidden.
		stopped = true;
		for (Animation anim: animations) {
			anim.detach();
		}
		animations.clear();
		rebuildEffect();
		return true;
	}

	@Override
	public void setPageIndex(int index) {
		secondImage = null;
		firstImage = null;
		// NextAnimTask calls preloadNext again under the write lock on the executor before it
		// queues run on the GL thread.
		fileIterator = files.listIterator(index);
		preloadNext();
		bitmap = nextBitmap;
		stopped = false;
		host.deferAllNodes();
		executor.execute(new NextAnimTask(this));
	}
	
	/**
	 * Hands over the preloaded bitmap and clears nextBitmap so the same preload is not handed out
	 * twice. Returns null when nothing is waiting, and each caller then logs and skips its step.
	 */
	private Bitmap takeNextBitmap() {
		long t = System.currentTimeMillis();
		Bitmap next;
		Lock r = lock.readLock();
		try {
			r.lock();
			bitmap = nextBitmap;
			next = nextBitmap;
			nextBitmap = null;
		} finally {
			r.unlock();
		}
		Log.d("GlassEffect", "effect next image getting time: " + (System.currentTimeMillis() - t) + "  bitmap: " + next);
		return next;
	}

	/**
	 * Does nothing when imageName is null, which leaves titleSprite and effectChain unchanged.
	 * Otherwise the text shows imagePath, falling back to imageName.
	 */
	private void buildEffect() {
		if (imageName != null ) {
	    	if (imagePath == null || imagePath.length()==0) {
	    		imagePath = imageName;
	    	}
	    	TextSprite text = new TextSprite(imagePath, 60, Color.WHITE);
			text.setLayout(1, 1);
			text.getLength();
			text.setLayout(0, 1);
			
	    	float scale = getScale();
	    	// Timings shrink as the speed factor grows. At scale 2 the values become 300, 500 and
	    	// 350, with a delay span of 30.
	    	long step = (long) (600 / scale); 
	    	long step0 = (long) (1000 / scale); 
	    	long step1 = (long) (700 / scale); 
	    	long delaySpan = (long) (60 / scale); 
	    	OffsetFunction offsetFunc = new LinearOffset(step0, delaySpan, 0);
	    	OffsetFunction rightFunc = new ReverseXOffset(step1, delaySpan, 0);
	    	new SineOffset(step, delaySpan, 0);
	    	OffsetFunction offsetFunc2 = new CosineOffset(step, delaySpan, 0);
	    	
			MeshEffectAnimation anim0 = new MeshEffectAnimation(text.getLength(), 1);
			anim0
			.addEffect(new AxisRotation(Axis.Z, 0, 720), offsetFunc2)
			.addEffect(new Scale(new Vector3(1, 1, 1)), offsetFunc);
			
			MeshEffectAnimation anim1 = new MeshEffectAnimation(text.getLength(), 1);
			anim1
			.addEffect(new AxisRotation(Axis.X, 0, 360), offsetFunc)
			.addEffect(new AxisRotation(Axis.Y, 0, 360), offsetFunc);
			
			MeshEffectAnimation anim2 = new MeshEffectAnimation(text.getLength(), 1);
			anim2
			.addEffect(new AxisRotation(Axis.Y, 0, 360), rightFunc)
			.addEffect(new AxisRotation(Axis.Z, 0, 360), rightFunc)
			.setInterpolator(Easing.SPIN);
			
			MeshEffectAnimation anim3 = new MeshEffectAnimation(text.getLength(), 1);
			anim3
			.addEffect(new Scale(new Vector3(1, 1, 0)), offsetFunc)
			.addEffect(new AxisRotation(Axis.X, 0, 360), offsetFunc);
			
			MeshEffectAnimation anim4 = new MeshEffectAnimation(text.getLength(), 1);
			anim4
			.addEffect(new CurlRotate(text.getBitmap().getWidth()/2), offsetFunc)
			.setInterpolator(Easing.CURL);
			
			MeshEffectAnimation anim5 = new MeshEffectAnimation(text.getLength(), 1);
			anim5
			.addEffect(new CurlLift(text.getBitmap().getWidth()/2), offsetFunc)
			.setInterpolator(Easing.CURL);
			
			// The queue order is anim0, anim1, anim2, anim3, anim4, anim0 again, then anim5. Each
			// listener relays out the text with (0, 1) and resizes the next mesh, except anim5's,
			// which uses (1, 1) before anim0.
			AnimationQueue chain = new AnimationQueue();
			text.setLayout(1, 1);
			anim0.setGridSize(text.getLength(), 1);
			chain.add(anim0);
			anim0.setListener(new EffectStepListener(this, text, anim1, 0, 1));
			chain.add(anim1);
			anim1.setListener(new EffectStepListener(this, text, anim2, 0, 1));
			chain.add(anim2);
			anim2.setListener(new EffectStepListener(this, text, anim3, 0, 1));
			chain.add(anim3);
			anim3.setListener(new EffectStepListener(this, text, anim4, 0, 1));
			chain.add(anim4);
			anim4.setListener(new EffectStepListener(this, text, anim0, 0, 1));
			chain.add(anim0);
			anim0.setListener(new EffectStepListener(this, text, anim5, 0, 1));
			chain.add(anim5);
			anim5.setListener(new EffectStepListener(this, text, anim0, 1, 1));
			// effectChain and titleSprite are assigned only here and together, which lets
			// attachEffect test titleSprite alone.
			effectChain = chain;
			effectChain.setReverse(true);
			this.titleSprite = text;
		}
	}

	/**
	 * Empties the scene and image references, then re-adds the particles (when enabled) and the
	 * title. It restarts an idle title chain and matches particle visibility and playback to
	 * enabled.
	 */
	private void releaseEffect() {
		synchronized(this) {
			host.deferAllNodes();
			secondImage = null;
			firstImage = null;
			if (enabled) {
				host.addNode(particles);
			}
			if (titleSprite != null) {
				host.addNode(titleSprite);
				attachEffect();
			}
			if (enabled){
				if (!particles.isVisible()) {
					particles.setVisible(true);
				}
				if (!particles.isActive()){
					particles.playAnimation(100000000, 0);
				}
			}else{
				// When disabled, only an active particle view is hidden and stopped.
				if (particles.isActive()) {
					particles.setVisible(false);
					particles.stopAnimation();
				}
			}
		}
		
	}
	
	@Override
	public void setSourcePath(String imagePath) {
		// Builds the title lazily. If imageName is still null, nothing is built and the path is
		// ignored.
		if (titleSprite == null) {
			buildEffect();
		}
		if (titleSprite != null) {
			// Stored before rebuildEffect so the rebuilt text shows the new path.
			this.imagePath = imagePath;
			rebuildEffect();
			attachEffect();
		}
	}
	
	/**
	 * Replaces the title with a freshly built one at the end of the node list, hidden until
	 * attachEffect runs. Does nothing before the first build.
	 */
	public void rebuildEffect() {
		synchronized(this) {
			if (effectChain != null && titleSprite != null) {
				effectChain.detach();
				host.deferNode(titleSprite);
				buildEffect();
				host.addNodeAt(titleSprite, host.getNodes().size());
				titleSprite.setVisible(false);
			}
		}
	}
	
	public void attachEffect() {
		// A chain that is already running is left alone.
		if (titleSprite != null && ! effectChain.isStarted()) {
			titleSprite.setVisible(true);
			titleSprite.attachAndStart(effectChain);
		}
	}
	
	/**
	 * Takes the particles' slot if they are in the scene, otherwise the title's slot, or index 0
	 * without a title. After releaseEffect with particles enabled, the first image replaces the
	 * particles and a second image replaces the title.
	 */
	private void addToScene(GridSprite image) {
		if (host.containsNode(particles)) {
			host.replaceNode(particles, image);
		} else {
			if (titleSprite == null) {
				host.addNodeAt(image, 0);
			} else {
				host.replaceNode(titleSprite, image);
			}
		}
	}
	
	/**
	 * The image starts at 1.9×. Alongside a FloatAnimation from 0 to 1 over 400/scale, it scales
	 * by SCALE_IN over 2000/scale, then by SCALE_OUT over 2000/scale. Only the queue's end reaches
	 * onEnd.
	 */
	private void startFirstAnim() {
		if (!isReleased()) {
			releaseEffect();

			Bitmap image = takeNextBitmap();

			if (image != null) {
				firstImage = new GridSprite(image);
				firstImage.scaleBy(ZOOM_FACTOR, ZOOM_FACTOR, ZOOM_FACTOR);
				float scale = getScale();
				long duration = (long) (2000 / scale);
				Animation centerIn = new AnimationQueue()
					.add(new AnimationSet()
						.add(new FloatAnimation(0, 1, (long) (400 / scale), 0)
						)
						.add(new ScaleAnimation(SCALE_IN, duration, 0)
						.setInterpolator(Easing.ZOOM_IN)
						)
					)
					.add(new ScaleAnimation(SCALE_OUT, duration, 0)
					)
					.setListener(this);
				addToScene(firstImage);
				firstImage.attachAndStart(centerIn);
				animations.add(centerIn);
			} else {
				Log.e("GlassEffect", "ClassEffect.startFirstAnim(), nextImage == null");
			}
		}
	}
	
	/**
	 * The next image starts one grid width left of firstImage, and both slide right by that width
	 * over 1000/scale without releasing the scene. firstImage's slide only leaves the list, while
	 * the new image's queue scales by SCALE_OUT and its end advances the loop.
	 */
	private void startSecondAnim() {
		if (!isReleased()) {
			if (firstImage == null) {
				startFirstAnim();
				phase--;
			} else {
				Bitmap image = takeNextBitmap();

				if (image != null) {
					secondImage = new GridSprite(image);
					secondImage.translate(-firstImage.getGridWidth(), 0, 0);
					Vector3 distance = new Vector3(firstImage.getGridWidth(), 0, 0);
					float scale = getScale();
					long duration = (long) (1000 / scale);
					Animation slide = new SplineAnimation(distance, duration, 0)
						.setInterpolator(Easing.SLIDE);
					slide.setListener(animRemovedListener);
					Animation centerOut2 = new AnimationQueue()
						.add(new SplineAnimation(distance, duration, 0)
						.setInterpolator(Easing.SLIDE))
						.add(new ScaleAnimation(SCALE_OUT, (long) (2000 / scale), 0))
						.setListener(this);
					// Re-adds firstImage if it is no longer a scene node.
					if (!host.containsNode(firstImage)) {
						addToScene(firstImage);
					}
					addToScene(secondImage);
					firstImage.attachAndStart(slide);
					secondImage.attachAndStart(centerOut2);
					animations.add(slide);
					animations.add(centerOut2);
				} else {
					Log.e("GlassEffect", "ClassEffect.startSecondAnim(), nextImage == null");
				}
			}
		}
	}
		
	/**
	 * Places the new image's camera at the path start and orbits it over 2000/scale to the end
	 * angles at the path's fixed length.
	 */
	private void startPathAnim(EffectPath path) {
		if (!isReleased()) {
			releaseEffect();

			Bitmap image = takeNextBitmap();
			if (image == null) {
				Log.e("GlassEffect", "ClassEffect.startPathAnim(), nextImage == null");
				return;
			}
			firstImage = new GridSprite(image);
			firstImage.setCamera(path.getStart().getVector());
			float scale = getScale();
			long duration = (long) (2000 / scale);
			Animation pathAnim = new SphericalAnimation(
					path.getStart().getPolarAngle(),
					path.getEnd().getPolarAngle(),
					path.getStart().getAzimuth(),
					path.getEnd().getAzimuth(),
					path.getStart().getLength(),
					path.getEnd().getLength(),
					duration, 0)
				.setListener(this);
			addToScene(firstImage);
			firstImage.attachAndStart(pathAnim);
			animations.add(pathAnim);
		}
	}
	
	/**
	 * The next image's camera starts at the path end, where the previous orbit stopped. For
	 * PATH_DOWN with offset (0, -1, 0) and grid height H, the image is shifted by (0, H, 0) and
	 * both images then slide by (0, -H, 0) over 1200/scale.
	 */
	private void startReturnAnim(EffectPath path) {
		if (!isReleased()) {
			if (firstImage == null) {
				startPathAnim(path);
				phase--;
			} else {
				Bitmap image = takeNextBitmap();
				if (image == null) {
					Log.e("GlassEffect", "ClassEffect.startReturnAnim(), nextImage == null");
					return;
				}
				secondImage = new GridSprite(image);
				secondImage.setCamera(path.getEnd().getVector());
				float scale = getScale();
				long duration = (long) (1200 / scale);
				Vector3 distance = new Vector3(-firstImage.getGridWidth() * path.getOffset().x, -firstImage.getGridHeight() * path.getOffset().y, 0);
				secondImage.translate(distance);
				distance.scale(-1);
				Animation slide = new SplineAnimation(distance, duration, 0)
					.setInterpolator(Easing.SLIDE);
				slide.setListener(animRemovedListener);
				// After the slide, EffectEndListener defers firstImage. This image then orbits
				// from end to control over 2000/scale, and its end advances the loop.
				Animation centerOut3 = new AnimationQueue()
					.add(new SplineAnimation(distance, duration, 0)
						.setInterpolator(Easing.SLIDE)
						.setListener(new EffectEndListener(this))
					)
					.add(new SphericalAnimation(
						path.getEnd().getPolarAngle(),
						path.getControl().getPolarAngle(),
						path.getEnd().getAzimuth(),
						path.getControl().getAzimuth(),
						path.getEnd().getLength(),
						path.getControl().getLength(),
						(long) (2000 / scale), 0))
					.setListener(this);
				if (!host.containsNode(firstImage)) {
					addToScene(firstImage);
				}
				addToScene(secondImage);
				firstImage.attachAndStart(slide);
				secondImage.attachAndStart(centerOut3);
				animations.add(slide);
				animations.add(centerOut3);
			}
		}
	}
	
	/**
	 * Starts at 1.3× at ORIGIN_POINT, then at once scales by 0.8461539 over 2000/scale (1.3 ×
	 * 0.8461539 ≈ 1.1), orbits to angles 0 over 2400/scale, and runs a FloatAnimation from 1 to 0.
	 */
	private void startScaleAnim() {
		if (!isReleased()) {
			releaseEffect();

			Bitmap image = takeNextBitmap();
			if (image == null) {
				Log.e("GlassEffect", "ClassEffect.startScaleAnim(), nextImage == null");
				return;
			}
			firstImage = new GridSprite(image);
			firstImage.setCamera(ORIGIN_POINT.getVector());
			firstImage.scaleBy(1.3f, 1.3f, 1.3f);
			float scale = getScale();
			long duration = (long) (2000 / scale);
			Animation scaleZoom = new AnimationSet()
			.add(new ScaleAnimation(new Vector3(0.8461539f, 0.8461539f, 0.8461539f), duration, 0))
			.add(new SphericalAnimation(
					ORIGIN_POINT.getPolarAngle(),
					0,
					ORIGIN_POINT.getAzimuth(),
					0,
					ORIGIN_POINT.getLength(),
					ORIGIN_POINT.getLength(),
					(long) (2400 / scale), 0))
			.add(new FloatAnimation(1, 0, (long) (400 / scale), duration))
			.setListener(this);
			addToScene(firstImage);
			firstImage.attachAndStart(scaleZoom);
			animations.add(scaleZoom);
		}
	}
	
	// Picks one of the even phases, each of which starts a new animation pair.
	private void randomizePhase() {
		// Masks the clock to 0 to 65535, takes it mod 5, and doubles the result. For example,
		// 12347 % 5 = 2 gives phase 4, PATH_DOWN.
		phase = (int) (System.currentTimeMillis() & 0xFFFF) % 5;
		phase <<= 1;
	}
	
	volatile boolean paused = false;
	@Override
	public void run() {
		// synchronized keeps a step from interleaving with releaseEffect or rebuildEffect.
		if (!paused && !isReleased()) {
			synchronized (this) {
				// Trace: phase 0 starts the zoom-in and becomes 1. When that ends, phase 1 slides
				// in the next image and picks an even phase. Phases 3, 5 and 7 pair with the orbit
				// one below them.
				switch (phase) {
				case 0:
					startFirstAnim();
					phase ++;
					break;
				case 2:
					startPathAnim(PATH_LEFT);
					phase ++;
					break;
				case 4:
					startPathAnim(PATH_DOWN);
					phase++;
					break;
				case 6:
					startPathAnim(PATH_UP);
					phase++;
					break;
				case 1:
					startSecondAnim();
					randomizePhase();
					break;
				case 3:
					startReturnAnim(PATH_LEFT);
					randomizePhase();
					break;
				case 5:
					startReturnAnim(PATH_DOWN);
					randomizePhase();
					break;
				case 7:
					startReturnAnim(PATH_UP);
					randomizePhase();
					break;
				case 8:
					startScaleAnim();
					randomizePhase();
					break;
				}
			}
			startPreload();
		}
	}

	@Override
	public float getScale() {
		float scale;
		if (this.scale > 0) {
			scale = this.scale;
		} else {
			scale = 1;
			if (renderer != null && renderer.config != null) {
				scale = renderer.config.getSpeedFactor();
			}
		}
		return scale;
	}

	/**
	 * Bound to the Looper of the constructing thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * Set on the outgoing image's slide so its end starts no extra step.
	 */
	AnimationListenerAdapter animRemovedListener = new AnimRemoveListener(this);

	@Override
	public void onStart(Animation animation) {
	}

	@Override
	public void onUpdate(Animation animation) {
	}

	@Override
	public void onEnd(Animation animation) {
		// Each step sets this listener on exactly one animation, so each step causes one follow-up
		// run. A step that found no bitmap sets it on none and stalls the loop.
		animations.remove(animation);
    	Log.d("GlassEffect", "onAnimationEnd start next anim");
		if (!stopped) {
	    	handler.post(new RefreshTask(this));
		}
	}

	@Override
	public void onDetach(Animation animation) {
	}

}
