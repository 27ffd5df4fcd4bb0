/*
 * Animates a slide show of image files on two alternating timeline slots. The show thread advances
 * a DeltaTimer from wall-clock time. When the active slot's first sprite has extraScale at or
 * below -0.1, it calls buildTimeline to move pendingSprites into the other slot with tweens chosen
 * from the pattern. It then resumes the PicLoader, whose thread calls queueSprites to decode and
 * lay out the next batch. The sprites list and slotStart change only under sceneLock, and
 * pendingSprites only under pendingLock. init and setViewSize must come before reset, which fills
 * sprites before the run loop first reads it.
 */
package com.zenvefen.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.tween.DeltaTimer;
import com.zenvefen.tween.Timeline;
import com.zenvefen.tween.Tween;
import com.zenvefen.tween.easing.Ease;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SlideShow implements Runnable {
    
    public static Object sceneLock = new Object();
    /**
     * Guards pendingSprites and the loading state: PicLoader holds it across queueSprites, and
     * buildTimeline holds it while draining the pending list.
     */
    public static Object pendingLock = new Object();
    
    public LCVIDEOJNILib encoder;
    
	private Thread thread;
    private List<String> fileNames;
    private long lastTime; // last [System] time
    private boolean paused = false;
    /**
     * Clock for every tween timeline; run advances it by scaled wall-clock milliseconds.
     */
    private DeltaTimer deltaTimer = new DeltaTimer();
    /**
     * Layout kind, 0 to 4, for each of 100 successive batches, filled by init. For each batch,
     * queueSprites reads pattern[patternIndex] first, then buildTimeline reads the same entry and
     * advances the index.
     */
    private int[] pattern = new int[100];
    private int patternIndex = 0;
    /**
     * fileIndex is the next file loadBitmap reads; displayedIndex is the fileIndex PicLoader saw
     * before queueing its latest batch, and it is what run reports.
     */
    int fileIndex = 0, displayedIndex = 0;
    
    /**
     * Full-view slides use indices 0 and 1, clipped slides 2 upward; queueSprites can read up to
     * index 8.
     */
    private int[] textureIds;
    public int viewWidth;
    public int viewHeight;
    private Random random = new Random();
    
    /**
     * Sprites of both slots; each slot's sprites sit contiguously from slotStart for slotCounts
     * entries.
     */
    public List<Sprite> sprites = new ArrayList<Sprite>();
    private List<Sprite> pendingSprites = new ArrayList<Sprite>();
    
    /**
     * Converts milliseconds to seconds; run multiplies it by the encoder's speedFactor when an
     * encoder is set.
     */
    private float timeScale = 1.0f / 1000.0f;
    
    private int activeSlot = 1; //2 main timelines, used in turn
    /**
     * z value buildVertexBuffer writes into full-view quads; each full-view batch moves it by
     * 0.01.
     */
    private float depth = -10;
    
    /**
     * One timeline per slot; a slot's timeline is killed only when buildTimeline reuses that slot,
     * two builds later.
     */
    private Timeline timelines[] = new Timeline[2];
    private int[] slotStart = new int[2], slotCounts = new int[2]; // index into Sprites array for start of active slot sprites
    
    private PicLoader loader = new PicLoader(this);
    
    /**
     * wrapped turns true when loadBitmap passes the end of fileNames; PicLoader copies it into
     * wrappedPrev before each batch, and run reports wrappedPrev.
     */
    boolean wrapped = false, wrappedPrev = false;
    /**
     * Polled by run, which calls reset on its own thread and then clears the flag.
     */
    public boolean resetRequested = false;
    /**
     * Two triangles of the full-view quad as x, y, z triples; setViewSize rewrites x and y,
     * buildVertexBuffer rewrites z, and buildClipBuffer reads vertices[15] and vertices[16] as the
     * right and top extents.
     */
    public float[] vertices = new float[] {
            -10.0f, -10.0f, 0.0f,
            -10.0f,  10.0f, 0.0f,
            10.0f, -10.0f, 0.0f,
            -10.0f,  10.0f, 0.0f,
            10.0f, -10.0f, 0.0f,
            10.0f,  10.0f, 0.0f
    };
    /**
     * Flips between 0 and 1, so consecutive full-view slides never share a texture id.
     */
    private int textureIndex = 0;
    
    /**
     * Builds a new direct, native-order float buffer of 4 bytes per float, and rewinds its
     * position to 0 so it is read from the first vertex.
     */
    private FloatBuffer buildVertexBuffer()
    {
    	FloatBuffer buf;
    	ByteBuffer byteBuf = ByteBuffer.allocateDirect(
				vertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buf = byteBuf.asFloatBuffer();
        // All six z values take the current depth before the copy.
        vertices[2] = vertices[5] = vertices[8] = vertices[11] = vertices[14] = vertices[17] = depth;
        
		// Write values into buffer.
		buf.clear();
		buf.put(vertices);
		buf.position(0);
		return buf;
    }
    
    /** 
     * Build a clip space rect buffer.
     */
    private FloatBuffer buildClipBuffer(int[] clip)
    {
    	FloatBuffer buf;
    	// Pixel x maps linearly so that 0 lands on -vertices[15] and viewWidth on +vertices[15].
    	// For example, width 1080, extent 10, clip x 270 and width 540 give left -5 and right 5.
    	// Pixel y 0 maps to -vertices[16] in the same way.
    	float left = (clip[0] * 2.0f - viewWidth) * vertices[15] / viewWidth;
		float right = ((clip[0] + clip[2]) * 2.0f - viewWidth) * vertices[15] / viewWidth;
		float top = (clip[1] * 2.0f - viewHeight) * vertices[16] / viewHeight;
		float bottom = ((clip[1] + clip[3]) * 2.0f - viewHeight) * vertices[16] / viewHeight;
		
		// Every clipped quad sits at the fixed z of -0.2, whereas full-view quads use depth.
		float[] clipVertices = new float[] {
				left, top, -0.2f,
				left, bottom, -0.2f,
				right, top, -0.2f,
				left, bottom, -0.2f,
				right, top, -0.2f,
				right, bottom, -0.2f
		};
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(
				clipVertices.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		buf = byteBuf.asFloatBuffer();
		// Write values into buffer.
		buf.clear();
		buf.put(clipVertices);
		buf.position(0);
    	
    	return buf;
    }
    
    public SlideShow()
    {
    	// The loader thread starts here but blocks in its first pass until resume, or a second
    	// start, is called.
    	loader.start();
    }
    
    /**
     * Initialize the slide show.
     * @param textureIds The texture ids used by the sprites.
     * @param fileNames A list of file names to use in the slide show.
     */
    public void init(int[] textureIds, List<String> fileNames)
    {
    	this.textureIds = textureIds;
    	this.fileNames = fileNames;
    	
    	slotCounts[0] = 0;
    	slotCounts[1] = 0;
    	
    	// Sprite tweens built by buildTimeline go through this accessor.
    	Tween.registerAccessor(Sprite.class, new SpriteAccessor());
    	// The first batch is always a single full-view slide.
    	pattern[0] = 0;
    	for (int i = 1; i < 100; i++)
    	{
    		pattern[i] = random.nextInt(5);
    		// Two multi-slide kinds in a row are broken up: the value moves to i+1, position i
    		// gets 0 or 1, and i+1 is skipped. For example, 3, 4 at i-1, i becomes 3, 0 or 1, 4.
    		// At i = 99 the value is simply replaced, so no two adjacent entries both exceed 1.
    		if (pattern[i] > 1 && pattern[i - 1] > 1) {
    			if (i < 99)
    				pattern[i + 1] = pattern[i];
    			pattern[i] = random.nextInt(2);
    			i++;
    		}
    	}
    }
    
    /**
     * Sets up appropriate vertex buffer and scaling for the given view size.
     * @param width The new width, in pixels.
     * @param height The new height, in pixels.
     */
    public void setViewSize(int width, int height)
    {
    	viewWidth = width;
    	viewHeight = height;
    	
    	// The shorter side spans -10 to 10 and the longer side is stretched by the aspect ratio.
    	// For example, 1080x1920 gives a ratio of 1.78, so y spans about ±17.8 and x spans ±10,
    	// while 1920x1080 swaps them.
    	float viewRatio = (float)viewHeight / viewWidth;
		if (viewRatio > 1)
		{
			// portrait
			vertices[1] = -10.0f * viewRatio;
			vertices[4] = 10.0f * viewRatio;
			vertices[7] = -10.0f * viewRatio;
			vertices[10] = 10.0f * viewRatio;
			vertices[13] = -10.0f * viewRatio;
			vertices[16] = 10.0f * viewRatio;
			
			vertices[0] = -10.0f;
			vertices[3] = -10.0f;
			vertices[6] = 10.0f;
			vertices[9] = -10.0f;
			vertices[12] = 10.0f;
			vertices[15] = 10.0f;
			
		}
		else
		{
			// landscape
			vertices[0] = -10.0f / viewRatio;
			vertices[3] = -10.0f / viewRatio;
			vertices[6] = 10.0f / viewRatio;
			vertices[9] = -10.0f / viewRatio;
			vertices[12] = 10.0f / viewRatio;
			vertices[15] = 10.0f / viewRatio;
			
			vertices[1] = -10.0f;
			vertices[4] = 10.0f;
			vertices[7] = -10.0f;
			vertices[10] = 10.0f;
			vertices[13] = -10.0f;
			vertices[16] = 10.0f;
			
		}
    	
    }
    
    /**
     * Starts the show, and resumes as needed.
     */
    public void start()
    {
    	// Cleared before notify, so the run loop's wait ends instead of waiting again.
    	paused = false;
    	
    	if (thread == null) {
			thread = new Thread(this, "TweenMan");
			thread.start();
		} else {
			synchronized (this) {
				notify();
			}
		}
    }
    
    /**
     * Stops the show.
     */
    public synchronized void stop()
    {
    	// Clearing thread ends the run loop at its next check, which then stops the loader; notify
    	// wakes the loop if it is paused.
    	thread = null;
    	notify();
		
    }
    
    public synchronized void pause()
    {
    	// Takes effect at the end of the current run pass, where the loop waits for resume, start
    	// or stop.
    	paused = true;
    }
    
    public synchronized void resume()
    {
    	paused = false;
    	notify();
    }
    
    private Bitmap loadBitmap(int w, int h)
    {
    	// fileIndex advances and wraps before decoding, so a failed file is still passed over next
    	// time.
    	String fileName = fileNames.get(fileIndex);
    	fileIndex++;
    	if (fileIndex >= fileNames.size()) {
    		fileIndex -= fileNames.size();
    		wrapped = true;
    	}
    	
		Bitmap bitmap = null;
		try {
			
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = true;
			// The bounds-only decode fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFile(fileName, options);
		
			// Calculate inSampleSize
			options.inJustDecodeBounds = false;
			// The smaller whole ratio keeps both decoded sides at least the target size; for
			// example, 4000x3000 into 1080x1920 gives min(3, 1) = 1.
			options.inSampleSize = Math.min(options.outWidth / w, options.outHeight / h);
		
			// Decode bitmap with inSampleSize set
			bitmap = BitmapFactory.decodeFile(fileName, options);
		}
		catch (Exception e) { Log.d("err", e.toString()); return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565); }
		// A failed or null decode yields a blank RGB_565 bitmap of the target size, so the slot
		// still gets a picture.
		if (bitmap == null) return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		
		Bitmap cropped = null;
		try {
			// crop the centre of the bitmap to the target aspect ratio
			float scaledWidth = bitmap.getWidth() * h;
			// Compares aspect ratios by cross-multiplying. A picture that is too wide loses equal
			// columns on both sides; otherwise rows are trimmed equally from top and bottom. For
			// example, 4000x3000 into 1080x1920 gives 7,680,000 > 3,240,000, so x = (4000 -
			// 1687.5) / 2 = 1156 and the 1688x3000 centre is kept.
			float scaledHeight = bitmap.getHeight() * w;
			int x = 0, y = 0;
			if (scaledWidth > scaledHeight) {
				x = (int)(bitmap.getWidth() - scaledHeight / h) / 2;
			}
			else {
				y = (int)((bitmap.getHeight() - scaledWidth / w) / 2);
			}
			int width = bitmap.getWidth() - x * 2;
			int height = bitmap.getHeight() - y * 2;
			
	        Matrix matrix = new Matrix();
	        matrix.reset();
	        // Scales the crop to exactly w by h; for the example above both factors are about
	        // 0.64.
	        matrix.setScale(w / (float)width, h / (float)height);
	        
	        cropped = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, false);
			cropped.getWidth();
			cropped.getHeight();
		}
		catch (Exception e) { Log.d("err", e.toString()); }
		return cropped;
		
    }
    
    /**
     * Splits the view into count rects by repeatedly cutting one existing rect in two. The result
     * holds x, y, width and height per rect, and the rects tile the view without overlap.
     */
    private int[] layoutRects(int count)
    {
    	int[] ret = new int[count * 4];
    	
    	//each rect is x, y, width and height; the first one covers the whole view
    	ret[0] = 0;
    	ret[1] = 0;
    	ret[2] = viewWidth;
    	ret[3] = viewHeight;
    	// Holds the sum of width plus height over all rects so far. A random choice below it picks
    	// a point along that joined length: a point in a width cuts vertically, a point in a
    	// height cuts horizontally.
    	int totalArea = ret[2] + ret[3];
    	
    	// For example, a 1080x1920 view (sum 3000) with choice 700: the view is tall, so 700 moves
    	// into its height and the cut falls at 896. That gives 1080x896 and 1080x1024 at y 896,
    	// and the sum becomes 4080.
    	for (int i = 1; i < count; i++)
    	{
    		int choice = random.nextInt(totalArea);
    		int k = 0;
    		boolean foundNode = false;
    		// Walks rect k's width segment, then its height segment, then moves on to rect k + 1.
    		while (choice >= 0 && !foundNode)
    		{
    			if (choice < ret[k * 4 + 2])
    			{
    				//a rect much taller than wide is not split across its width;
    				//move the choice on to its height instead
    				if (ret[k * 4 + 2] * 7 < ret[k * 4 + 3] * 5)
    				{
    					// Adding the width lands the same offset in this rect's height segment, so
    					// the rect is cut horizontally instead.
    					choice += ret[k * 4 + 2];
    					continue;
    				}
    				//split
    				foundNode = true;
    				
    				//split position from the rect size and the choice, rounded down to even
    				choice = (int)(ret[k * 4 + 2] * 0.38 + choice * 0.24) & ~1;
    				
    				// The cut is 0.38 of the side plus 0.24 of the offset, rounded down to even,
    				// so it falls between 38% and 62% of the side. For example, width 1080 and
    				// choice 500 give 410.4 + 120 = 530. Rect k keeps the part from its own x;
    				// rect i takes the rest with the same y and height.
    				ret[i * 4 + 2] = ret[k * 4 + 2] - choice;
    				ret[i * 4 + 3] = ret[k * 4 + 3];
    				ret[k * 4 + 2] = choice;
    				ret[i * 4] = ret[k * 4] + ret[k * 4 + 2];
    				ret[i * 4 + 1] = ret[k * 4 + 1];
    				
    				// Only the new height is added, since the two widths sum to the old width;
    				// this keeps totalArea equal to the sum of width plus height.
    				totalArea += ret[i * 4 + 3];
    			}
    			else
    			{
    				choice -= ret[k * 4 + 2];
    				if (choice < ret[k * 4 + 3])
    				{
    					// a rect much wider than tall is not split across its height
    					if (ret[k * 4 + 3] * 7 < ret[k * 4 + 2] * 5)
    					{
    						// choice is now an offset below this height, which is smaller than the
    						// width, so the next pass takes it as a width offset and cuts
    						// vertically.
    						continue;
    					}
    					//split
    					foundNode = true;
    					
    					//split position from the rect size and the choice, rounded down to even
    					choice = (int)(ret[k * 4 + 3] * 0.38 + choice * 0.24) & ~1;
    					
    					// Rect k keeps the first choice pixels of its height; rect i starts right
    					// after it in y, with the same x and width.
    					ret[i * 4 + 2] = ret[k * 4 + 2];
        				ret[i * 4 + 3] = ret[k * 4 + 3] - choice;
        				ret[k * 4 + 3] = choice;
        				ret[i * 4] = ret[k * 4];
        				ret[i * 4 + 1] = ret[k * 4 + 1] + ret[k * 4 + 3];
        				
        				// Only the new width is added, since the two heights sum to the old
        				// height.
        				totalArea += ret[i * 4 + 2];
    				}
    				else
    				{
    					choice -= ret[k * 4 + 3];
    					k++;
    				}
    			}
    		}
    	}
    	
    	return ret;
    }
    
    /** Queue up some sprites. */
    final void queueSprites()
    {
    	// Runs with pendingLock held, by PicLoader or reset. It adds the sprites for
    	// pattern[patternIndex] to pendingSprites, taking bitmaps from loadBitmap in order.
    	switch (pattern[patternIndex])
    	{
    	case 0:
    		// single full-view slide, slightly further back
    		depth -= 0.01f;
    		PlainSprite fadeSprite = new PlainSprite(textureIds[textureIndex], buildVertexBuffer(), loadBitmap(viewWidth, viewHeight));
    		textureIndex = (textureIndex ^ 1);
    		pendingSprites.add(fadeSprite);
    		break;
    	case 1:
    		// single full-view slide, slightly nearer
    		depth += 0.01f;
    		PlainSprite fadeSprite2 = new PlainSprite(textureIds[textureIndex], buildVertexBuffer(), loadBitmap(viewWidth, viewHeight));
    		textureIndex = (textureIndex ^ 1);
    		pendingSprites.add(fadeSprite2);
    		break;
    	case 2:
    	case 3:
    		// a random number of clipped slides laid out by layoutRects
    		int bunch = random.nextInt(6) + 2;
    		// A batch here has 2 to 7 sprites, using textures 2 to 8.
    		int[] rects = layoutRects(bunch);
    		int[] clip = new int[4];
    		for (int i = 0; i < bunch; i++)
    		{
    			clip[0] = rects[i * 4];
    			clip[1] = rects[i * 4 + 1];
    			clip[2] = rects[i * 4 + 2];
    			clip[3] = rects[i * 4 + 3];
    			ClippedSprite sprite = new ClippedSprite(textureIds[2 + i], clip, buildClipBuffer(clip), loadBitmap(clip[2], clip[3]));
    			pendingSprites.add(sprite);
    		}
    		break;
    	case 4:
    		// divide into 5 parts
    		int[] partClip = new int[4];
    		// x1 and y1 fall between 21.25% and 46.25% of the view, and x2 and y2 between 53.75%
    		// and 78.75%, each rounded down to even. For example, nextFloat 0.5 and width 1080
    		// give x1 = 364.
    		int x1 = (int)((random.nextFloat() + (float)0.85) / 4.0f * viewWidth) & ~1;
    		int y1 = (int)((random.nextFloat() + (float)0.85) / 4.0f * viewHeight) & ~1;
    		int x2 = (int)(((random.nextFloat() + (float)2.15) / 4.0f) * viewWidth) & ~1;
    		int y2 = (int)(((random.nextFloat() + (float)2.15) / 4.0f) * viewHeight) & ~1;
    		
    		// Four arms, each running from a view edge to a cut line, surround the centre rect
    		// (x1, y1)-(x2, y2); together the five rects tile the view with no overlap.
    		partClip[0] = 0;
    		partClip[1] = y1;
    		partClip[2] = x1 - partClip[0];
			partClip[3] = viewHeight - partClip[1];
    		ClippedSprite sprite0 = new ClippedSprite(textureIds[2], partClip, buildClipBuffer(partClip), loadBitmap(partClip[2], partClip[3]));
    		
    		partClip[0] = x1;
    		partClip[1] = y2;
    		partClip[2] = viewWidth - partClip[0];
			partClip[3] = viewHeight - partClip[1];
    		ClippedSprite sprite1 = new ClippedSprite(textureIds[3], partClip, buildClipBuffer(partClip), loadBitmap(partClip[2], partClip[3]));
    		
    		partClip[0] = x2;
    		partClip[1] = 0;
    		partClip[2] = viewWidth - partClip[0];
			partClip[3] = y2 - partClip[1];
    		ClippedSprite sprite2 = new ClippedSprite(textureIds[4], partClip, buildClipBuffer(partClip), loadBitmap(partClip[2], partClip[3]));
    		
    		partClip[0] = 0;
    		partClip[1] = 0;
    		partClip[2] = x2 - partClip[0];
			partClip[3] = y1 - partClip[1];
    		ClippedSprite sprite3 = new ClippedSprite(textureIds[5], partClip, buildClipBuffer(partClip), loadBitmap(partClip[2], partClip[3]));
    		
    		partClip[0] = x1;
    		partClip[1] = y1;
    		partClip[2] = x2 - partClip[0];
			partClip[3] = y2 - partClip[1];
    		ClippedSprite sprite4 = new ClippedSprite(textureIds[6], partClip, buildClipBuffer(partClip), loadBitmap(partClip[2], partClip[3]));
    		
    		// Added in the order buildTimeline's case 4 indexes them, 0 to 4.
    		pendingSprites.add(sprite0);
    		pendingSprites.add(sprite1);
    		pendingSprites.add(sprite2);
    		pendingSprites.add(sprite3);
    		pendingSprites.add(sprite4);
    		break;
    	}
    }
    
    /**
     * Swaps to the other slot, discards what that slot held two builds ago, and moves
     * pendingSprites into it. The new sprites are tweened according to pattern[patternIndex],
     * while the other slot's timeline keeps running.
     */
    private void buildTimeline()
    {
    	// wipe out old timeline
    	Sprite[] sprites = new Sprite[9];
    	
    	// The local array shadows the field; its 9 places cover the largest batch of 7.
    	activeSlot = activeSlot ^ 1;
    	
    	// Ends and releases the timeline of the batch that last used this slot before its sprites
    	// are removed.
    	if (timelines[activeSlot] != null) {
			timelines[activeSlot].kill();
			timelines[activeSlot].free();
    	}
    	// Number of scene sprites to remove for this slot, read before slotCounts is overwritten.
    	int oldCount = slotCounts[activeSlot];
    	
    	synchronized (pendingLock)
    	{	    	
	    	// add in new sprites
	    	slotCounts[activeSlot] = pendingSprites.size();
	    	for (int i = 0; i < pendingSprites.size(); i++) 
	    		sprites[i] = pendingSprites.get(i);
	    	pendingSprites.clear();
    	}
    	
    	switch (pattern[patternIndex])
    	{
    	// Three tweens start at once and the fourth waits 4.0 s. The timeline lives until this
    	// slot is built again, so its delayed tween can still play while the next batch runs.
    	case 0:
    		// single full-view slide
    		timelines[activeSlot] = Timeline.createParallel()
	    	.push(	Tween.to(sprites[0], 3, 3.8f).target(-0.1f).ease(Ease.DEFAULT))
	    	.push(	Tween.to(sprites[0], 2, 0.4f).target(1).ease(Ease.DEFAULT))
	    	.push(	Tween.to(sprites[0], 1, 3.8f).target(1.1250f).ease(Ease.DEFAULT))
	    	.push(	Tween.to(sprites[0], 2, 0.8f).target(-0.1f).ease(Ease.DEFAULT).delay(4.0f))
	    	.start(deltaTimer);
    		
    		synchronized(sceneLock)
	    	{
	    		// wipe out the previous slide immediately
	    		// shift the start of the next slide left, if necessary
	    		for (int i = 0; i < oldCount; i++)
	    		{
	    			// This slot's old sprites sit contiguously from slotStart. If they came before
	    			// the other slot, that slot's start moves back by oldCount. For example, [A,
	    			// B0, B1, B2] with A in this slot becomes [B0, B1, B2], and the other start
	    			// drops from 1 to 0.
	    			this.sprites.remove(slotStart[activeSlot]);
	    		}
	    		if (slotStart[activeSlot] < slotStart[activeSlot ^ 1])
	    		{
	    			slotStart[activeSlot ^ 1] -= oldCount;
	    		}
	    		// Inserting at the front pushes the other slot back one place, hence the
	    		// increment.
	    		this.sprites.add(0, sprites[0]);
	    		slotStart[activeSlot] = 0;
	    		slotStart[activeSlot ^ 1]++;
	    	}
    		break;
    	case 1:
    		// single full-view slide, starting at 1.125
    		sprites[0].scale = 1.125f;
    		// Starts enlarged at 1.125 and tweens back to 1.0, the reverse of case 0.
    		timelines[activeSlot] = Timeline.createParallel()
	    	.push(	Tween.to(sprites[0], 3, 3.8f).target(-0.1f).ease(Ease.DEFAULT))
	    	.push(	Tween.to(sprites[0], 2, 0.4f).target(1).ease(Ease.DEFAULT))
	    	.push(	Tween.to(sprites[0], 1, 3.8f).target(1.0000f).ease(Ease.DEFAULT))
	    	.push(	Tween.to(sprites[0], 2, 0.8f).target(-0.1f).ease(Ease.DEFAULT).delay(4.0f))
	    	.start(deltaTimer);
    		
    		synchronized(sceneLock)
	    	{
	    		// wipe out the previous slide immediately
	    		// shift the start of the next slide left, if necessary
	    		for (int i = 0; i < oldCount; i++)
	    		{
	    			this.sprites.remove(slotStart[activeSlot]);
	    		}
	    		if (slotStart[activeSlot] < slotStart[activeSlot ^ 1])
	    		{
	    			slotStart[activeSlot ^ 1] -= oldCount;
	    		}
	    		// The sprite goes to the front when the other slot holds several sprites,
	    		// otherwise to the end; slotStart follows either placement.
	    		if (slotCounts[activeSlot ^ 1] > 1)
	    		{
	    			this.sprites.add(0, sprites[0]);
	    			slotStart[activeSlot] = 0;
	    			slotStart[activeSlot ^ 1]++;
	    		}
	    		else
	    		{
	    			this.sprites.add(sprites[0]);
	    			slotStart[activeSlot] = this.sprites.size() - 1;
	    		}
	    	}
    		break;
    	case 2:
    	case 3:
    		// several clipped slides, each started a little later than the one before
    		Timeline tl = Timeline.createParallel();
    		
    		synchronized(sceneLock)
	    	{
	    		// wipe out the previous bunch immediately
	    		// shift the start of the next slide left, if necessary
	    		for (int i = 0; i < oldCount; i++)
	    		{
	    			this.sprites.remove(slotStart[activeSlot]);
	    		}
	    		if (slotStart[activeSlot] < slotStart[activeSlot ^ 1])
	    		{
	    			slotStart[activeSlot ^ 1] -= oldCount;
	    		}
	    		// This batch is appended, so it begins at the current list size.
	    		slotStart[activeSlot] = this.sprites.size();
    		
	    		for (int i = 0; i < slotCounts[activeSlot]; i++)
	    		{
	    			// Starts are staggered across half a second; for example, 4 sprites wait 0,
	    			// 0.125, 0.25 and 0.375 s.
	    			float wait = 0.5f * (float)i / (float)slotCounts[activeSlot];
	    			float limit;
		    		// Each sprite either starts at 1.125 and shrinks to 1.0, or keeps its scale
		    		// and tweens to 1.125, chosen at random.
		    		if (random.nextInt(2) > 0)
		    		{
		    			sprites[i].scale = 1.125f;
		    			limit = 1.000f;
		    		}
		    		else
		    		{
		    			limit = 1.1250f;
		    		}
		    		
	    			tl.push( Tween.to(sprites[i], 3, 3.6f).target(-0.1f).ease(Ease.DEFAULT).delay(wait));
	    			tl.push( Tween.to(sprites[i], 2, 0.001f).target(1).ease(Ease.DEFAULT).delay(wait));
	    			tl.push( Tween.to(sprites[i], 1, 3.6f).target(limit).ease(Ease.DEFAULT).delay(wait));
	    			// Fires 3.8 s after this sprite's own start.
	    			tl.push( Tween.to(sprites[i], 2, 0.001f).target(-0.2f).ease(Ease.DEFAULT).delay(wait + 3.8f));
	    			
	    			this.sprites.add(sprites[i]);
	    		}
    		
	    		timelines[activeSlot] = tl.start(deltaTimer);
	    	}
    		break;
    	// Sprites 0, 2 and 4 shrink from 1.125 to 1.0, while 1 and 3 tween to 1.125; each sprite
    	// starts 0.12 s after the previous one.
    	case 4:
    		// five clipped slides
    		sprites[0].scale = 1.125f;
    		sprites[2].scale = 1.125f;
    		sprites[4].scale = 1.125f;
    		timelines[activeSlot] = Timeline.createParallel()
	    	.push(Tween.to(sprites[0], 3, 3.6f).target(-0.1f).ease(Ease.DEFAULT))
	    	.push(Tween.to(sprites[0], 2, 0.001f).target(1).ease(Ease.DEFAULT))
	    	.push(Tween.to(sprites[0], 1, 3.6f).target(1.0000f).ease(Ease.DEFAULT))
	    	.push(Tween.to(sprites[0], 2, 0.001f).target(-0.2f).ease(Ease.DEFAULT).delay(3.8f))
	    	
	    	.push(Tween.to(sprites[1], 3, 3.6f).target(-0.1f).ease(Ease.DEFAULT).delay(0.12f))
	    	.push(Tween.to(sprites[1], 2, 0.001f).target(1).ease(Ease.DEFAULT).delay(0.12f))
	    	.push(Tween.to(sprites[1], 1, 3.6f).target(1.1250f).ease(Ease.DEFAULT).delay(0.12f))
	    	.push(Tween.to(sprites[1], 2, 0.001f).target(-0.2f).ease(Ease.DEFAULT).delay(3.92f))
	    	
	    	.push(Tween.to(sprites[2], 3, 3.6f).target(-0.1f).ease(Ease.DEFAULT).delay(0.24f))
	    	.push(Tween.to(sprites[2], 2, 0.001f).target(1).ease(Ease.DEFAULT).delay(0.24f))
	    	.push(Tween.to(sprites[2], 1, 3.6f).target(1.0000f).ease(Ease.DEFAULT).delay(0.24f))
	    	.push(Tween.to(sprites[2], 2, 0.001f).target(-0.2f).ease(Ease.DEFAULT).delay(4.04f))
	    	
	    	.push(Tween.to(sprites[3], 3, 3.6f).target(-0.1f).ease(Ease.DEFAULT).delay(0.36f))
	    	.push(Tween.to(sprites[3], 2, 0.001f).target(1).ease(Ease.DEFAULT).delay(0.36f))
	    	.push(Tween.to(sprites[3], 1, 3.6f).target(1.1250f).ease(Ease.DEFAULT).delay(0.36f))
	    	.push(Tween.to(sprites[3], 2, 0.001f).target(-0.2f).ease(Ease.DEFAULT).delay(4.16f))
	    	
	    	.push(Tween.to(sprites[4], 3, 3.6f).target(-0.1f).ease(Ease.DEFAULT).delay(0.48f))
	    	.push(Tween.to(sprites[4], 2, 0.001f).target(1).ease(Ease.DEFAULT).delay(0.48f))
	    	.push(Tween.to(sprites[4], 1, 3.6f).target(1.0000f).ease(Ease.DEFAULT).delay(0.48f))
	    	.push(Tween.to(sprites[4], 2, 0.001f).target(-0.2f).ease(Ease.DEFAULT).delay(4.28f))
	    	.start(deltaTimer);
    		
    		synchronized(sceneLock)
	    	{
	    		// wipe out the previous bunch immediately
	    		// shift the start of the next slide left, if necessary
	    		for (int i = 0; i < oldCount; i++)
	    		{
	    			this.sprites.remove(slotStart[activeSlot]);
	    		}
	    		if (slotStart[activeSlot] < slotStart[activeSlot ^ 1])
	    		{
	    			slotStart[activeSlot ^ 1] -= oldCount;
	    		}
	    		this.sprites.add(sprites[0]);
				this.sprites.add(sprites[1]);
				this.sprites.add(sprites[2]);
				this.sprites.add(sprites[3]);
				this.sprites.add(sprites[4]);
				// All five were appended, so the slot begins slotCounts entries before the end.
				slotStart[activeSlot] = this.sprites.size() - slotCounts[activeSlot];
	    	}
    		break;
    	}
    	// Wraps after 100 batches, so the pattern repeats.
    	patternIndex = (patternIndex + 1) % 100;
    }
    
    /** Restarts the show from the first pattern entry. */
    public void reset()
    {
    	// Queues batch 0 on the calling thread, empties the scene, builds its timeline and lets
    	// the loader queue batch 1.
    	patternIndex = 0;
    	synchronized (pendingLock)
    	{
    		// Zero counts make the next buildTimeline remove nothing, matching the list cleared
    		// below.
    		slotCounts[0] = slotCounts[1] = 0;
        	pendingSprites.clear();
        	queueSprites();
    	}
    	synchronized(sceneLock) { sprites.clear(); }
    	buildTimeline();
    	// Resuming only after buildTimeline has advanced patternIndex makes the loader queue the
    	// next entry.
    	loader.resume();
    }
    
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		lastTime = System.currentTimeMillis();
		
		// Applied once per run call; a speedFactor of 2 makes every tween advance twice as fast.
		if (encoder != null) this.timeScale *= encoder.speedFactor;
		
		while (thread == thisThread)
		{
			// Handled here, between timer updates on this thread, so a reset never overlaps an
			// update.
			if (resetRequested)
			{
				reset();
				resetRequested = false;
			}
			long thisTime = System.currentTimeMillis();

			// Elapsed milliseconds scaled to tween time; for example, 16 ms at scale 1/1000
			// advances every timeline by 0.016.
			deltaTimer.update((thisTime - lastTime) * this.timeScale);
			// The next batch takes over here; buildTimeline blocks on pendingLock while the loader
			// is still queueing it.
			if (sprites.get(slotStart[activeSlot]).extraScale <= -0.1f)
			{
				// Progress is the displayed file's share of the list; for example, index 25 of 100
				// files gives 0.25.
				if (encoder != null)
					encoder.reportProgress(displayedIndex, (float)displayedIndex / fileNames.size(), wrappedPrev);
				buildTimeline();
				loader.resume();
			}
			lastTime = thisTime;
			
			synchronized (this) {
				try {
					while (paused && thread == thisThread) {
						wait();
						// Restarting the clock after each wake keeps the paused time out of the
						// next timer update.
						lastTime = System.currentTimeMillis();
					}
				} catch (InterruptedException e) {
				}
			}
		}
		
		// Ending the show also ends the loader thread.
		loader.stop();
		
	}
    
}
