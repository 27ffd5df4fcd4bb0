/*
 * Drives the slideshow: a tween thread advances a shared timer and schedules one timeline per
 * picture while a PictureLoader thread decodes the next picture into currentSprite. setup() and
 * setViewSize() must precede start(), and needsRebuild must be set so the first pass fills the
 * sprite list. The newest sprite reaching z -0.5 schedules the next; the oldest is dropped once
 * transparent. listLock guards sprites against the render thread, and bitmapLock guards spawning.
 */
package com.zenvefen.render2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.zenvefen.LCVIDEOJNILib;
import com.zenvefen.tween.DeltaTimer;
import com.zenvefen.tween.Timeline;
import com.zenvefen.tween.Tween;
import com.zenvefen.tween.easing.Ease;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SlideshowManager implements Runnable {
    public static Object listLock = new Object();
    public static Object bitmapLock = new Object();

    private Thread thread;
    private boolean paused = false;
    private DeltaTimer timer = new DeltaTimer();

    private long lastTime;
    /**
     * Timeline choice per transition: entry 0 is always 0, the rest random 0 or 1.
     */
    private int[] transitionPattern = new int [100];
    private int patternIndex=0;
    int imageIndex=0;
    int displayIndex=0;
    private float minRatio=0f;
    private Random random = new Random(  );
    public List<Sprite> sprites = new ArrayList<Sprite>();
    private PictureLoader picLoader = new PictureLoader(this);

    private Sprite currentSprite;
    /**
     * Timer units per millisecond, so tween durations are in seconds before the speedFactor.
     */
    private float speed=0.001f;

    private int timelineIdx = 1;
    /**
     * Used alternately so the previous sprite's timeline keeps running while the next one starts.
     */
    private Timeline[] timelines = new Timeline[2];

    boolean wrapped=false;
    boolean pendingWrap=false;

    /**
     * Two triangles covering the view; setViewSize makes the shorter side span -10 to 10, and
     * createVertexBuffer sets each z to -10.
     */
    public float[] vertices = {
            -10,-10, 0,
            -10, 10, 0,
            10,-10, 0,
            -10, 10, 0,
            10,-10, 0,
            10, 10, 0
    };

    public int viewWidth, viewHeight;
    public boolean needsRebuild = false;
    private int textureSlot=0;
    private List<String> imagePaths;
    private int[] textureIds;

    public LCVIDEOJNILib videoLib;

    public SlideshowManager() {
        picLoader.start();
    }

    private FloatBuffer createVertexBuffer() {
        // Direct, native-order, 4 bytes per float; each sprite gets its own copy of the layout.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices[2] = -10;
        vertices[5] = -10;
        vertices[8] = -10;
        vertices[11] = -10;
        vertices[14] = -10;
        vertices[17] = -10;
        ((Buffer) vertexBuffer).clear();
        ((Buffer) vertexBuffer.put(vertices)).position(0);
        return vertexBuffer;
    }

    public void setup(int[] textures, List<String> imageFiles) {
        textureIds = textures;
        imagePaths = imageFiles;
        Tween.registerAccessor( Sprite.class, new SpriteAccessor() );
        transitionPattern[0]=0;
        for(int n=1;n<100;++n) {
            transitionPattern[n]=random.nextInt(2);
        }
    }

    public void setViewSize(int width, int height) {
        viewWidth=width;
        viewHeight=height;
        // Squared sine of the view diagonal's angle: about 0.76 for 1080x1920.
        minRatio=(float)viewHeight*viewHeight/(float)(viewHeight * viewHeight + viewWidth * viewWidth);
        // Taller than wide gives r>1: for 1080x1920, r≈1.78, so y spans ±17.8 and x ±10.
        float r = (float)viewHeight/(float)viewWidth;
        if(r>1) {
            layoutWide(r);
        } else {
            layoutTall(r);
        }
    }

    private void layoutWide(float r) {
        vertices[1] = -10.f * r;
        vertices[4] =  10.f * r;
        vertices[7] = -10.f*r;
        vertices[10] =  10.f * r;
        vertices[13] = -10.f*r;
        vertices[16] =  10.f*r;

        vertices[0] = -10;
        vertices[3] = -10;
        vertices[6] = 10;
        vertices[9] = -10;
        vertices[12] = 10;
        vertices[15] = 10;
    }

    private void layoutTall(float r) {
        vertices[ 0] = -10.f/r;
        vertices[ 3] = -10.f/r;
        vertices[ 6] =  10.f/r;
        vertices[ 9] = -10.f/r;
        vertices[12] =  10.f/r;
        vertices[15] =  10.f/r;

        vertices[ 1] = -10;
        vertices[ 4] = 10;
        vertices[ 7] = -10;
        vertices[10] = 10;
        vertices[13] = -10;
        vertices[16] = 10;
    }

    public void start() {
        if(thread == null) {
            thread = new Thread(this, "TweenMan");
            thread.start();
            paused=false;
        } else {
            synchronized(this) {
                paused=false;
                notify();
            }
        }
    }

    public synchronized void stop() {
        thread = null;
        notify();
    }

    public synchronized void pause() {
        paused=true;
    }

    public synchronized void resume() {
        paused=false;
        notify();
    }

    private Bitmap loadBitmap(int w, int h) {
        // Advance the index, wrapping and setting wrapped: with 5 paths, index 4 moves to 0.
        String s = imagePaths.get(imageIndex);
        ++imageIndex;
        if(imageIndex>=imagePaths.size()) {
            wrapped=true;
            imageIndex-=imagePaths.size();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bmp = null;
        try {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            //read only the image dimensions first to pick the sample size
            BitmapFactory.decodeFile( s, options );
            options.inJustDecodeBounds = false;
            // The smaller whole-number ratio keeps the decode at least view-sized: 4000x3000 for
            // 1080x1920 gives min(3,1)=1.
            options.inSampleSize = Math.min( options.outWidth / w, options.outHeight / h );
            bmp = BitmapFactory.decodeFile( s, options );
        } catch (Exception e) {
            Log.d("err", e.toString());
            return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }

        //if the file was invalid, just return a black bitmap
        if (bmp == null) return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        //the image file may be arbitrarily larger than the display area
        //load it into another bitmap, crop off the center part, and scale it
        Bitmap scaled = null;

        try {
            int cropX, cropY;
            // Cross-multiplied aspect test: f1 > f2 means the image is relatively wider than the
            // view, so trim left and right, else top and bottom.
            float f1=bmp.getWidth()*h;
            float f2=bmp.getHeight()*w;
            if(f1 > f2) {
                cropY=0;
                // 4000x3000 into 1080x1920: (int)(4000-1687.5)/2 = 1156, leaving 1688x3000, the
                // view's aspect.
                cropX=(int) (bmp.getWidth() - (f2/(float)h))/2;
            } else {
                cropX=0;
                cropY=(int) (((bmp.getHeight()-(f1/(float)w)) )/2.f);
            }
            int bw = bmp.getWidth() -cropX*2;
            int bh = bmp.getHeight() -cropY*2;
            Matrix m = new Matrix();
            m.reset();
            m.setScale((float) w / bw, (float) h / bh);
            scaled = Bitmap.createBitmap(bmp, cropX, cropY, bw, bh, m, false);
            int k= scaled.getWidth();
            k = scaled.getHeight();
        } catch (Exception e) {
            Log.d("err", e.toString());
            return scaled;
        }
        return scaled;
    }

    void spawnSprite() {
        // Pivot is a random point inside the quad; textureSlot alternates between the first two
        // texture ids so consecutive sprites upload into different textures.
        currentSprite = new BitmapSprite(textureIds[textureSlot], createVertexBuffer(), loadBitmap(viewWidth, viewHeight),
                (random.nextFloat() * 2.f - 1.f) * vertices[15], (random.nextFloat() * 2.f - 1.f) * vertices[16]);
        textureSlot^=1;

        float angle = (float) (random.nextFloat() * 2.f * Math.PI);

        float x = (float) Math.cos( angle );
        float y = (float) Math.sin( angle );

        // Start on the quad edge along a random ray from the center: y² < minRatio means the ray
        // is flatter than the diagonal and exits a side, e.g. square view at 30°: y²=0.25<0.5, so
        // x=10 and y≈5.77.
        if ( y * y < minRatio ) { //out from left/right edge
            currentSprite.x = (x > 0 ) ? vertices[15] : vertices[0];
            currentSprite.y = (float) ( currentSprite.x* Math.tan(angle));
        } else { //out from top/bottom edge
            currentSprite.y = (y > 0 ) ? vertices[16] : vertices[1];
            currentSprite.x = currentSprite.y*x/y;
        }
    }

    private void scheduleTween() {
        // The slot being reused holds the timeline from two transitions back; kill and free it
        // before replacing it.
        timelineIdx ^=1;
        if(timelines[timelineIdx] != null) {
            timelines[timelineIdx].kill();
            timelines[timelineIdx].free();
        }
        Sprite sprite;
        // Read under bitmapLock so the read waits for any spawn in progress on the loader thread.
        synchronized( bitmapLock ) {
            sprite = currentSprite;
        }
        switch(transitionPattern[patternIndex])
        {
        // In seconds: fade in by 1, center by 1.8, zoom and sink to z -0.5 by 3.8, fade out from
        // 4.8 to 5.4, so consecutive sprites overlap.
        case 0:
            //fade in, center, zoom in, fade out
            timelines[timelineIdx] = Timeline.createParallel()
                .push( Tween.to( sprite, Sprite.ALPHA, 1 ).target( 1 ).ease( Ease.DEFAULT ) )
                .push( Tween.to( sprite, Sprite.XY, 1.8f ).target( 0, 0 ).ease( Ease.DEFAULT ) )
                .push( Tween.to( sprite, Sprite.SCALE, 3.8f ).target( 1.125f ).ease( Ease.DEFAULT ) )
                .push( Tween.to( sprite, Sprite.Z, 3.8f ).target( -0.5f ).ease( Ease.DEFAULT ) )
                .push( Tween.to( sprite, Sprite.ALPHA, 0.6f ).target( 0 ).ease( Ease.DEFAULT ).delay( 4.8f ) )
                .start(timer);
            synchronized ( listLock ) {
                sprites.add( sprite );
            }
            break;
        case 1:
            //start enlarged, fade in, center, zoom out, fade out
            sprite.scale = 1.125f;
            timelines[timelineIdx] = Timeline.createParallel()
                    .push( Tween.to( sprite, Sprite.ALPHA, 1 ).target( 1 ).ease( Ease.DEFAULT ) )
                    .push( Tween.to( sprite, Sprite.XY, 1.8f ).target( 0, 0 ).ease( Ease.DEFAULT ) )
                    .push( Tween.to( sprite, Sprite.SCALE, 3.8f ).target( 1 ).ease( Ease.DEFAULT ) )
                    .push( Tween.to( sprite, Sprite.Z, 3.8f ).target( -0.5f ).ease( Ease.DEFAULT ) )
                    .push( Tween.to( sprite, Sprite.ALPHA, 0.6f ).target( 0 ).ease( Ease.DEFAULT ).delay( 4.8f ) )
                    .start(timer);
            synchronized ( listLock ) {
                sprites.add( sprite );
            }
            break;
        }
        patternIndex=(patternIndex+1)%100;
    }

    public void advance() {
        // Spawn here rather than waiting for the loader so the rebuilt list gets a sprite at once.
        synchronized (bitmapLock) {
            spawnSprite();
        }
        synchronized ( listLock ) {
            sprites.clear();
        }
        scheduleTween();
        picLoader.resume();
    }

    @Override
    public void run() {
        Thread thisThread = Thread.currentThread();
        lastTime = System.currentTimeMillis();

        // A speedFactor of 2 gives speed 0.002, halving every duration.
        if(videoLib!=null) speed*= videoLib.speedFactor;

        while(thread == thisThread) {
            if(needsRebuild) {
                advance();
                needsRebuild=false;
            }
            long now = System.currentTimeMillis();
            // 16 ms at speed 0.001 advances tweens by 0.016 s.
            timer.update((now-lastTime)*speed);
            // The newest sprite reaching its z target means 3.8 s have passed; new sprites start
            // at z 0, so this fires once per sprite.
            if( sprites.get( sprites.size()-1 ).z <= -0.5f) {
                if (videoLib!=null) videoLib.reportProgress(displayIndex,
                        (float)displayIndex/(float)imagePaths.size(), pendingWrap);
                scheduleTween();
                picLoader.resume();
            }
            // The oldest sprite is fully faded: kill the previous timeline and remove the sprite.
            if(sprites.get(0).alpha <=0) {
                if (timelines[timelineIdx^1] !=null) {
                    timelines[timelineIdx^1].kill();
                    timelines[timelineIdx^1].free();
                    synchronized ( listLock ) {
                        sprites.remove( 0 );
                    }
                }
            }
            lastTime = now;
            synchronized(this) {
                try {
                    while (paused && thread == thisThread) {
                        wait();
                        // Restart the clock so paused time is not fed to the timer.
                        lastTime = System.currentTimeMillis();
                    }
                }catch(InterruptedException e) {
                }
            }
        }
        // Ending this thread also stops the loader.
        picLoader.stop();
    }
}
