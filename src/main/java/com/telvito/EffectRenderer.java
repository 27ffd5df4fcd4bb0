/*
 * Base for GL slideshow renderers that decode the next image off the GL thread. The constructor
 * registers with the Scene host and copies the file list. startPreload queues a PreloadTask on a
 * single-thread executor; under the write lock it calls preloadNext to advance the iterator,
 * report progress and decode into nextBitmap. It then wakes any threads waiting on the shared
 * static preloadLock. Decoding is sized to the width and height set by onSurfaceChanged. release
 * shuts the executor down, after which startPreload returns false.
 */
package com.telvito;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.render.GLEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class EffectRenderer implements GLEventListener {
    /**
     * Static, so shared by every renderer instance.
     */
    static boolean enabled = true;
    static boolean disposed = false;
    /**
     * One static monitor for all instances; waiters are woken in preloadNext after nextBitmap is
     * assigned.
     */
    final static Object preloadLock = new Object();
    int width, height;
    Scene host;
    List<String> files;
    ListIterator<String> fileIterator;
    /**
     * Count of threads waiting on preloadLock; preloadNext resets it to zero after notifyAll.
     */
    volatile int waitingCount = 0;
    private int index;
    Bitmap bitmap;
    /**
     * volatile so a bitmap written by the executor thread is visible to other threads.
     */
    volatile Bitmap nextBitmap;
    private boolean looped = false;
    private boolean ended = false;
    /**
     * A single thread means preload tasks run one at a time, in submission order.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Negative means unset; getScale then reports 1.
     */
    float scale = -1f;

    public EffectRenderer(Scene host, List<String> files) {
        this.host = host;
        this.host.setGLListener(this);
        // Copied so later changes to the caller's list do not affect the iterator.
        this.files = new ArrayList<String>(files);
        this.fileIterator = this.files.listIterator();
    }

    public static void setEnabled(boolean val) {
        enabled = val;
    }

    public static void markReleased() {
        disposed = true;
    }

    public void setFiles(List<String> files) {
        this.files = new ArrayList<String>(files);
        this.fileIterator = this.files.listIterator();
        // index restarts with the new list; looped and ended keep their values.
        index = 0;
    }

    public abstract void setPageIndex(int index);

    public abstract void setSourcePath(String path);

    public abstract boolean fillIndex(int[] range);

    /**
     * Tasks already queued still run after shutdown; isReleased reports true once the executor is
     * dropped.
     */
    public void release() {
        synchronized (this) {
            if (executor != null) {
                executor.shutdown();
                executor = null;
            }
            nextBitmap = null;
            bitmap = null;
        }
    }

    public boolean isReleased() {
        return executor == null;
    }

    /**
     * 执行在exectuor上，该方法不能调用OpenGL函数。
     */
    void preloadNext() {
        // Moves on one file per pass, up to 100 passes, while decoding yields null. The page index
        // is the iterator position minus one.
        int i = 0;
        do {
            int viewPageIndex =  this.fileIterator.nextIndex() - 1; // 取iterator的索引当作页面索引
            // Example with five files and looped set: nextIndex 0 gives -1, which becomes 4, and
            // nextIndex 1 gives 0, which becomes 5. With fewer than three files, 0 is used until
            // index exceeds the size, then the size itself.
            if (viewPageIndex <= 0) {
                if (looped) {
                    /**
                     * 当且仅当总页面数>=3时
                     * nextIndex可能=0后,
                     * 第三页索引才有机会=0.
                     * 即,要显示完整个正向循环后才能有机会显示特效.
                     */
                    viewPageIndex = (files.size() < 3) ?
                            ((index <= files.size()) ? 0 : files.size()) : files.size() + viewPageIndex;
                } else {
                    viewPageIndex = 0;
                }
            }
            // Page index over file count; page 2 of 5 gives 0.4, and reaching the count gives 1.0.
            float viewPageProgress = (float)viewPageIndex / (float)files.size();
            if (!this.ended) { // 要求ended只能执行一次
                // Becomes true the first time the page index reaches the file count, never resets,
                // and also sets looped.
                ended = viewPageIndex >= files.size();
                if (this.ended) {
                    looped = true;
                }
            }
            // Progress is reported only when the host is a RenderController.
            if (this.host instanceof RenderController) {
                ((RenderController)this.host).
                        updateProgress(viewPageIndex, viewPageProgress, this.ended);
            }
            String fileName = this.fileIterator.next();
            index ++;
            // After the last file the iterator restarts from the first, so the slideshow repeats.
            if (!this.fileIterator.hasNext()) {
                this.fileIterator = this.files.listIterator();
                looped = true;
            }
            // Assigned before waiters are notified, so woken threads find the new bitmap.
            nextBitmap = decodeScaled(fileName, width, height);
            /**
             * nextBitmap赋值完成后，再通知Renderer纹理可以更新。
             * 注意是否符合容器类的线程安全设计标准。
             */
            synchronized (EffectRenderer.preloadLock) {
                // notifyAll runs only when some thread has registered as waiting.
                if (this.waitingCount > 0) {
                    Log.d("Ku3dEffect",
                            "preload(), waitingCount=" + waitingCount);
                    EffectRenderer.preloadLock.notifyAll();
                    this.waitingCount = 0;
                }
            }
            i ++;
        } while (nextBitmap == null && i < 100);
    }

    /**
     * Reads bounds, samples down by the smaller whole-number ratio to the view, then center-crops
     * to the view's aspect ratio while scaling to the view size. RGB_565 uses two bytes per pixel.
     * Any exception or OutOfMemoryError yields null.
     */
    private Bitmap decodeScaled(String imageFile, int viewWidth, int viewHeight) {
        Bitmap rawBitmap = null, outBitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = Math.min(
                    options.outWidth/viewWidth, options.outHeight/viewHeight);
            rawBitmap = BitmapFactory.decodeFile(imageFile, options);
        } catch (Exception | OutOfMemoryError oom) {
            Log.e("Ku3dEffect", oom.toString());
        }
        if (rawBitmap != null) try {

            float one = rawBitmap.getWidth()*viewHeight,
                    two = rawBitmap.getHeight()*viewWidth;
            int widthOffset = 0, heightOffset = 0;
            // Example: 2000x1000 into a 500x500 view samples by 2 to 1000x500. Here one=500000
            // exceeds two=250000, so widthOffset is (1000-500)/2=250, leaving a 500x500 crop
            // scaled by 1.
            if (one > two) {
                // 高度匹配
                widthOffset = (int)(rawBitmap.getWidth() - two/viewHeight)/2;
            } else {
                // 宽度匹配
                heightOffset = (int)(rawBitmap.getHeight() - one/viewWidth)/2;
            }

            Matrix matrix = new Matrix();
            matrix.reset();
            int sourceWidth = rawBitmap.getWidth()-widthOffset*2,
                    sourceHeight = rawBitmap.getHeight()-heightOffset*2;
            matrix.setScale((float)viewWidth/(float)sourceWidth,
                    (float)viewHeight/(float)sourceHeight);
            outBitmap = Bitmap.createBitmap(rawBitmap, widthOffset, heightOffset,
                    sourceWidth, sourceHeight, matrix, false);
        } catch (Exception | OutOfMemoryError oom) {
            outBitmap = null;
            Log.e("Ku3dEffect", oom.toString());
        }
        return outBitmap;
    }

    boolean startPreload() {
        // Returns false after release, since no executor remains.
        if (this.executor == null) {
            return false;
        }
        this.executor.execute(new PreloadTask(this));
        return true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Odd sizes are rounded up to even, e.g. 1081x1920 becomes 1082x1920.
        this.width = width + width%2;
        this.height = height + height%2;
    }

    public void setScale(float val) {
        this.scale = val;
    }

    public float getScale() {
        return (this.scale > 0) ? this.scale : 1f;
    }
}
