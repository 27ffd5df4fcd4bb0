/*
 * Models a vertically scrolling photo wall. The PicLoader thread calls spawnSprites, which cuts a
 * strip one view wide into random rectangles holding the next cropped images and parks them in
 * pendingSprites under loadLock. This engine's own thread lowers scrollOffset with elapsed time
 * and writes each sprite's offsetY under frameLock. Once scrollOffset reaches wrapPoint it
 * promotes the pending batch and releases the loader, and later it trims the older batch. setPaths
 * and setViewSize must run before the first rebuild.
 */
package com.zenvefen.slideshow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.zenvefen.LCVIDEOJNILib;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
 * The data model of the Slide Show
 */
public class SlideEngine implements Runnable {

	/**
	 * Guards sprite offsets, and the sprites list during rebuild, between this thread and the
	 * renderer's draw loop.
	 */
	public static Object frameLock = new Object();
    /**
     * Guards pendingSprites between the loader's spawnSprites and promotePending or rebuild.
     */
    public static Object loadLock = new Object();
    public int viewWidth, viewHeight;
    public ColorQuad backdrop;
	public LCVIDEOJNILib videoLib;

    private Thread thread;
	private List<String> imagePaths;
	private long lastTime;
	private int[] textureIds;
	private boolean paused = false;
	private int imageIndex = 0;
	private int lastIndex = 0;
	private Random random = new Random();
	public List<Sprite> sprites = new ArrayList<Sprite>();
	private List<Sprite> pendingSprites = new ArrayList<Sprite>();

	private float stepDistance = 0.0f;
	private final int slotCount = 7;
	private int texturePhase = 0;
	/**
	 * Falls with time; each sprite's offsetY is its position plus this value.
	 */
	private float scrollOffset = 0f;
	private float lastStep = 0.0f; 
	/**
	 * A scrollOffset at or below this promotes the next batch; it is set to twice the top edge
	 * plus 0.5, e.g. 36.06 for a 1080×1920 view.
	 */
	private float wrapPoint = 20.0f;
	private boolean wrapped = false;
	private PicLoader picLoader;
	/**
	 * Size of the last promoted batch; trimSprites keeps only that many of the newest sprites.
	 */
	private int pendingCount;
	public boolean needsRebuild;
	private float timeScale = 0.001f;
    /**
     * Six x,y,z vertices spanning the visible area, so corners[15] is the right edge and
     * corners[16] the top.
     */
    public float[] corners;

    /**
     * Covers the lower third of the view: the bottom vertices take the bottom y and the others a
     * third of it, e.g. -10 and -3.33, which matches ColorQuad's 0.8 and 0 alphas so the band
     * fades upward.
     */
    private FloatBuffer buildBackdropBuffer(){
        float[] verts = new float[18];

        FloatBuffer mFVertexBuffer = ByteBuffer.allocateDirect(corners.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        verts [0] = corners[0];
        verts [1] = corners[1];
        verts [2] = -1.0f;

        verts [3] = corners[3];
        verts [4] = corners[1]/3.0f;
        verts [5] = -1.0f;

        verts [6] = corners[6];
        verts [7] = corners[7];
        verts [8] = -1.0f;

        verts [9] = corners[9];
        verts [10] = corners[1]/3.0f;
        verts [11] = -1.0f;

        verts [12] = corners[12];
        verts [13] = corners[13];
        verts [14] = -1.0f;

        verts [15] = corners [15];
        verts [16] = corners[1]/3.0f;
        verts [17] = -1.0f;
        
		mFVertexBuffer.clear();
		mFVertexBuffer.put(verts).position(0);
		return mFVertexBuffer;
    }

    /**
     * Maps a pixel rect x,y,w,h to world units, e.g. with width 1000 and right edge 16, x 250
     * becomes (500-1000)·16/1000 = -8; a z of -2 puts sprites behind the backdrop's -1.
     */
    private FloatBuffer buildSpriteBuffer(int[] rects){
        float _left = ((rects[0]*2.0f - this.viewWidth) * this.corners[15]/ this.viewWidth);
        float _right = (((rects[0]+rects[2])*2.0f - this.viewWidth) * this.corners[15]/ this.viewWidth);
        
        float _bottom = ((rects[1]*2.0f - this.viewHeight)*this.corners[16] / this.viewHeight);
        float _top = (((rects[1]+rects[3])*2.0f - this.viewHeight) * this.corners[16] / this.viewHeight);
        
 
        float[] verts = new float[18];
        
        FloatBuffer mFVertexBuffer = ByteBuffer.allocateDirect(verts.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        
		verts[0] = _left;
		verts[1] = _bottom;
		verts[2] = -2.0f;

		verts[3] = _left;
		verts[4] = _top;
		verts[5] = -2.0f;

		verts[6] = _right;
		verts[7] = _bottom;
		verts[8] = -2.0f;

		verts[9] = _left;
		verts[10] = _top;
		verts[11] = -2.0f;

		verts[12] = _right;
		verts[13] = _bottom;
		verts[14] = -2.0f;

		verts[15] = _right;
		verts[16] = _top;
		verts[17] = -2.0f;
		
		
		mFVertexBuffer.clear();
		mFVertexBuffer.put(verts).position(0);
		
		return mFVertexBuffer;
    }

	/**
	 * The loader starts now but blocks until a releaseLoad clears its flag, which happens only
	 * after layout and paths are set.
	 */
	public SlideEngine() {

		this.corners = new float[] {

		-10.0f, -10.0f, 0.0f, -10.0f, 10.0f, 0.0f, 10.0f, -10.0f, 0.0f,

		-10.0f, 10.0f, 0.0f, 10.0f, -10.0f, 0.0f, 10.0f, 10.0f, 0.0f

		};
		
		picLoader = new PicLoader(this);
        picLoader.start();

        needsRebuild = false;

	}


	/**
	 * textures needs at least 14 ids, because spawnSprites indexes up to 13.
	 */
	public void setPaths(int[] textures, List<String> paths) {
		textureIds = textures;
		imagePaths = paths;
	}

	public void setViewSize(int _Width, int _Height) {

		this.viewWidth = _Width;
		this.viewHeight = _Height;

		// A height-to-width ratio above 1 means portrait; the backdrop is rebuilt afterwards from
		// the new corners.
		final float aspect = this.viewHeight / (float) this.viewWidth;

		if (aspect > 1) {
			setTallLayout(aspect);

		} else {
			setWideLayout(aspect);
		}

		wrapPoint = corners[16]*2.0f + 0.5f;

		backdrop = new ColorQuad(this.buildBackdropBuffer());

	}

	/**
	 * Portrait keeps x at ±10 and stretches y to ±10·aspect, matching the renderer's projection;
	 * landscape does the reverse with ±10/aspect.
	 */
	private void setTallLayout(float aspect) {
		// portrait, tall and skinny screen

		corners[1] = -10.0f * aspect;
		corners[4] = 10.0f * aspect;
		corners[7] = -10.0f * aspect;
		corners[10] = 10.0f * aspect;
		corners[13] = -10.0f * aspect;
		corners[16] = 10.0f * aspect;

		corners[0] = -10.0f;
		corners[3] = -10.0f;
		corners[6] = 10.0f;
		corners[9] = -10.0f;
		corners[12] = 10.0f;
		corners[15] = 10.0f;
	}

	private void setWideLayout(float aspect) {
		// Landscape
		corners[0] = -10.0f / aspect;
		corners[3] = -10.0f / aspect;
		corners[6] = 10.0f / aspect;
		corners[9] = -10.0f / aspect;
		corners[12] = 10.0f / aspect;
		corners[15] = 10.0f / aspect;

		corners[1] = -10.0f;
		corners[4] = 10.0f;
		corners[7] = -10.0f;
		corners[10] = 10.0f;
		corners[13] = -10.0f;
		corners[16] = 10.0f;
	}

	public void start() {
		if (null == thread) {
			thread = new Thread(this, "TweenMan");
			thread.start();
			paused = false;
		} else {
			synchronized (this) {
				paused = false;
				this.notify();
			}
		}
		
		if(null!= this.videoLib){
			this.videoLib.stopRecording();
		}
	}

	public synchronized void stop() {
		thread = null;
		this.notify();
	}

	public synchronized boolean isRunning() {
		return (null != thread) && !paused;
	}

	public synchronized void pause() {
		
		if(null!= this.videoLib){
			this.videoLib.startRecording();
		}
		
		this.paused = true;
	}

	public synchronized void resume() {
		
		if(null!= this.videoLib){
			this.videoLib.stopRecording();
		}
		
		this.paused = false;
		this.notify();
	}

	/**
	 * Takes the next path, wrapping to the start and setting wrapped, then decodes a downsampled
	 * image, centre-crops it to w:h and scales it to exactly w×h. A decode failure or null decode
	 * yields a blank bitmap, and a failure while cropping returns null.
	 */
	private Bitmap loadScaledBitmap(int w, int h) {
		String filePath = imagePaths.get(imageIndex);
		imageIndex++;
		if (imageIndex >= imagePaths.size()) {
			this.wrapped = true;
			imageIndex -= imagePaths.size();
		}

        Bitmap bmp;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// load the image size
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);

			options.inJustDecodeBounds = false;
			// resize
			options.inSampleSize = Math.min(options.outWidth / w,
					options.outHeight / h);
			// truly load the image
			bmp = BitmapFactory.decodeFile(filePath, options);
		} catch (Exception e) {
			Log.d("err", e.toString());
			return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		}

		if (bmp == null) {

			return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

		} else {
			Bitmap scaled = null;
			try {
				// crop image:
				int top = 0;
				int left = 0;

				float h2 = bmp.getWidth() * h;
				float w2 = bmp.getHeight() * w;

				// Compares ratios without division: e.g. 1000×500 into 300×300 gives 300000 >
				// 150000, a trim of 500 and left 250, leaving a 500×500 crop scaled by 0.6.
				if (h2 > w2) {
					// reduce source width to meet the ratio
					int wideWidth = bmp.getWidth();
					int trimWidth = (int) (wideWidth - (w2 / (float) h));
					left = trimWidth / 2;

				} else {
					// reduce source height to meet the ratio
					int highHeight = bmp.getHeight();
					float trimHeight = highHeight - (h2 / (float) w);
					top = (int) (trimHeight / 2.0f);
				}

				int width = bmp.getWidth() - 2 * left;
				int height = bmp.getHeight() - 2 * top;

				float scaleH = (float) h / height;
				float scaleW = (float) w / width;
				Matrix scaleMat = new Matrix();
				scaleMat.reset();
				scaleMat.setScale(scaleW, scaleH);

				scaled = Bitmap.createBitmap(bmp, left, top, width, height,
						scaleMat, false);

			} catch (Exception e) {

				Log.d("err", e.toString());
			}

			return scaled;
		}
	}

	/**
	 * Splits a w×h area into sliceCount x,y,width,height rectangles. totalSurviveableArea equals
	 * the sum of every rectangle's width plus height, minus one, so a random point lands in one
	 * rectangle's width span (a vertical cut) or height span (a horizontal cut).
	 */
	private int[] splitRects(int sliceCount, int w, int h) {
		// a rect made up of x,y,width,height
		final int rectStride = 4;
		final int recipeLength = sliceCount * rectStride;

		// stores the actual solution, a list of all the rectangles
		int[] recipe = new int[recipeLength];

		// create the one-rectangle base list
		recipe[0] = 0;
		recipe[1] = 0;
		recipe[2] = w;
		recipe[3] = h;

		// sum of all selectable edge lengths -1
		int totalSurviveableArea = recipe[2] + recipe[3] - 1;

		// one new rectangle per pass
		for (int row = 1; row < sliceCount; row++) {

			// random break point along the summed edges
			int splitPoint = random.nextInt(totalSurviveableArea) + 1;

			// current rectangle index
			int rect = 0;

			while (splitPoint > 0) {

				if (splitPoint < recipe[rect * rectStride + 2]) {
					// Width below 5/7 of the height counts as narrow, e.g. 400×600: 2800 < 3000.
					if (recipe[rect * rectStride + 2] * 7 < recipe[rect
							* rectStride + 3] * 5) {
						// too narrow to split the width, move the break
						// point onto the height instead
						splitPoint += recipe[rect * rectStride + 2];

						// restart the while loop
						continue;
					}
					// new width of the old rectangle, bottom bit cleared
					int cut = (int) (recipe[rect * rectStride + 2] * 0.38
							+ splitPoint * 0.24) & ~0x01;

					// create new right-hand rectangle
					recipe[row * rectStride + 2] = recipe[rect * rectStride + 2]
							- cut;
					// splitPoint lies between 1 and width-1 here, so the cut falls between about
					// 38% and 62% of the width; width 1000 with point 500 gives 500.
					recipe[row * rectStride + 3] = recipe[rect * rectStride + 3];

					// shrink old rectangle
					recipe[rect * rectStride + 2] = cut;

					recipe[row * rectStride] = recipe[rect * rectStride]
							+ recipe[rect * rectStride + 2];
					recipe[row * rectStride + 1] = recipe[rect
							* rectStride + 1];

					// The old rectangle lost the moved width, and the new one adds that width plus
					// its height, so the total grows by the height.
					totalSurviveableArea += recipe[row * rectStride + 3];
				} else {
					splitPoint -= recipe[rect * rectStride + 2];

					if (splitPoint >= recipe[rect * rectStride + 3]) {
						// the break point lies in a later rectangle
						splitPoint -= recipe[rect * rectStride + 3];
						rect++;
						continue;
					}
					// On continue the reduced point now falls in this rectangle's width span; a
					// remaining point of 0 exits without a split, leaving this slot all zeros.
					if (recipe[rect * rectStride + 3] * 7 < recipe[rect
							* rectStride + 2] * 5) {
						// too flat to split the height
						continue;
					}
					// new height of the old rectangle, bottom bit cleared
					int cut = (int) (recipe[rect * rectStride + 3] * 0.38
							+ splitPoint * 0.24) & ~0x01;

					// create new upper rectangle
					recipe[row * rectStride + 2] = recipe[rect * rectStride + 2];
					recipe[row * rectStride + 3] = recipe[rect * rectStride + 3]
							- cut;

					// shrink old rectangle
					recipe[rect * rectStride + 3] = cut;

					recipe[row * rectStride] = recipe[rect * rectStride];
					recipe[row * rectStride + 1] = recipe[rect * rectStride + 1]
							+ recipe[rect * rectStride + 3];

					totalSurviveableArea += recipe[row * rectStride + 2];
				}
				break;
			}
		}

		// return the list of rectangles
		return recipe;
	}

	/**
	 * Runs under loadLock, from PicLoader or rebuild; nextInt needs viewHeight of at least 2.
	 */
	final void spawnSprites() {

		// Alternates between 0 and 7, so with at most seven slices successive batches use ids 0–6
		// and 7–13 in turn.
		texturePhase = texturePhase ^ 7; //xOR

		// used for tex id range selection
		int phaseStart = texturePhase;

		// how many slices are created
		int slices = random.nextInt(6) + 2;

		// strip height
		int h = (random.nextInt(viewHeight / 2) + viewHeight)&~1;//divisable by 2

		// h ranges from viewHeight up to just under 1.5×viewHeight, so the step is 2 to 3 top
		// edges; e.g. a 600 px view, h 800 and top 10 give 26.67.
		stepDistance = (h*2.0f * corners[16]/ viewHeight);

		// the strip spans the full view width
		int[] rects = splitRects(slices, this.viewWidth, h);

		int[] rect = new int[4];
		for (int i = 0; i < slices; i++) {
			
			//use a margin, interval = 4px:
			rect[0] = rects[i * 4] +4;
			rect[1] = rects[i * 4 + 1] +4;
			// Insetting each side by 4 leaves an 8-pixel gap between neighbours.
			rect[2] = rects[i * 4 + 2] -8;
			rect[3] = rects[i * 4 + 3] -8;

			// The bitmap is not uploaded here; it waits until the sprite is first drawn on the GL
			// thread.
			Sprite sprite = new TexturedQuad(textureIds[phaseStart],buildSpriteBuffer(rect),
                    loadScaledBitmap(rect[2], rect[3]));

			// held back until promotePending moves it to the visible list
			pendingSprites.add(sprite);
			
			phaseStart++;
		}

	}

	/**
	 * Raises scrollOffset and lowers every position by stepDistance. Earlier sprites therefore
	 * keep their offsetY, while the new batch, starting from position 0, lands at the old
	 * scrollOffset just above the view. An empty pending list sets pendingCount to 0.
	 */
	private void promotePending() {

		synchronized (loadLock) {

			this.pendingCount = this.pendingSprites.size();

			for (int i = 0; i < pendingSprites.size(); i++) {

				sprites.add(pendingSprites.get(i));
			}

			pendingSprites.clear();

		}

		if (null != this.videoLib) {
			this.videoLib.reportProgress(lastIndex,
					(float) lastIndex / imagePaths.size(), wrapped);
		}

		lastIndex = imageIndex;

		scrollOffset += stepDistance;

		// shift every sprite back by one step
		for (int i = 0; i < sprites.size(); i++) {
			sprites.get(i).position = sprites.get(i).position - stepDistance;
		}

		this.lastStep = stepDistance;

	}

	/**
	 * Runs once the view has scrolled past the scrollOffset of the last promotion, and zeroing
	 * lastStep stops it repeating before the next one; a pendingCount of 0 removes every sprite.
	 */
	private void trimSprites() {
		// keep only the most recently promoted sprites
		int trimCount = sprites.size() - this.pendingCount;

		for (int i = 0; i < trimCount; i++) {
			// remove oldest first
			sprites.remove(0);
		}

		this.lastStep = 0.f;
	}

	/**
	 * Restarts from scrollOffset 0: it spawns a batch on the calling thread and promotes it at
	 * once so it fills the view at offset 0, then releases the loader.
	 */
	public void rebuild() {
		boolean resume = this.isRunning();
		this.pause();

		synchronized (loadLock) {
			
			this.pendingSprites.clear();
			
			// create a new model
			this.spawnSprites();
		}
		
		scrollOffset = 0.0f;
		this.lastStep = 0.0f;
		this.wrapPoint = this.corners[16] *2.0f + 0.5f;

		synchronized (frameLock) {
			
			this.sprites.clear();

			this.promotePending();
		}
		
		// let the PicLoader build the next batch
		this.picLoader.releaseLoad();

		if (resume) {
			this.resume();
		}

	}

	/*
	 * "Tween" the position along every update with a scale and offset value.
	 */
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		lastTime = System.currentTimeMillis();

		if (null != this.videoLib) {
			// At speed factor 1 the view scrolls 2.88 world units per second, e.g. 0.046 over a 16
			// ms frame.
			timeScale *= this.videoLib.speedFactor;
		}
		while (thread == thisThread) {
			
			if(this.needsRebuild){
				this.rebuild();
				this.needsRebuild = false;
			}

			long time = System.currentTimeMillis();

			final float scrollSpeed = 2.88f;

			float speed = (time - lastTime) * scrollSpeed * timeScale;

			scrollOffset -= speed;

			synchronized (frameLock) {

				for (int i = 0; i < sprites.size(); i++) {
					sprites.get(i).offsetY = sprites.get(i).position + scrollOffset;
				}
				
			}

			if (scrollOffset <= wrapPoint) {
				
				promotePending();
				
				// let the PicLoader build the next batch
				picLoader.releaseLoad();
				
			}

			if (this.scrollOffset - this.lastStep < 0.f) {
				// cleanup sprites
				trimSprites();

			}
			
			lastTime = time;

			synchronized (this) {
				try {
					while (paused && thread == thisThread) {
						this.wait();
						// Restarting the clock on wake stops the paused time from becoming one
						// large scroll jump.
						lastTime = System.currentTimeMillis();
					}
				} catch (InterruptedException e) {

				}
			}

		}
		
		picLoader.stop();

	}

}
