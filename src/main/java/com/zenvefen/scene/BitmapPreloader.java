/*
 * Decodes image files one at a time and hands them to OpenGL textures on the render thread.
 * setSize decodes the current image at once, decodeNext fills nextBitmap, and uploadTextures
 * copies whichever bitmaps are pending into the two texture slots, then recycles them. The worker
 * thread decodes one file each time resumeLoading wakes it, then parks again. fileIndex walks the
 * list in a circle, and wrapped records that it has passed the end.
 */
package com.zenvefen.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES11;
import android.opengl.GLUtils;
import android.util.Log;

import java.util.List;

public class BitmapPreloader implements Runnable {
    private Thread thread;
    private boolean waiting = false;
    private List<String> files;
    /**
     * Index of the next file to decode; starting at 1 lets the first setSize step back to file 0.
     */
    private int fileIndex = 1;
    private Bitmap currentBitmap;
    private Bitmap nextBitmap;
    private int viewW;
    private int viewH;
    public boolean wrapped = false;
    public boolean looped = false;
    public int loadedCount = 0;

    public BitmapPreloader(List<String> files) {
        this.files = files;
    }

    public void setSize(int w, int h) {
        this.viewW = w;
        this.viewH = h;
        // Step back to the file decoded last, wrapping from 0 to the last file, so the current
        // image is decoded again at the new size. The list must not be empty, or get throws.
        if (fileIndex >= 1) {
            fileIndex--;
        } else {
            fileIndex += files.size() - 1;
        }
        // Width is rounded down to even: 1081 becomes 1080.
        currentBitmap = decodeBitmap(this.viewW / 2 * 2, this.viewH);
    }

    public float getProgress() {
        return (float) loadedCount / files.size();
    }

    public void start() {
        if (thread == null) {
            thread = new Thread(this, "PreLoader");
            thread.start();
        } else {
            // Later calls only wake the wait, and run waits again unless waiting was cleared.
            synchronized(this) {
                notify();
            }
        }
    }

    public synchronized void stop() {
        // Clearing thread ends run's loop once it wakes.
        thread = null;
        notify();
    }

    public synchronized void pauseLoading() {
        waiting = true;
    }

    public synchronized void resumeLoading() {
        waiting = false;
        notify();
    }

    // Decodes the next file, center-cropped and scaled to w x h.
    private Bitmap decodeBitmap(int w, int h) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int offsetX = 0;
        int offsetY = 0;
        String file = files.get(fileIndex);
        fileIndex++;
        if (fileIndex >= files.size()) {
            wrapped = true;
            fileIndex -= files.size();
        }
        try {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // The first pass reads only the dimensions into options.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            options.inJustDecodeBounds = false;
            // Integer ratios: a 4000 by 3000 file decoded for 1080 by 1920 gives min(3, 1) = 1.
            options.inSampleSize = Math.min(options.outWidth / w, options.outHeight / h);
            bitmap = BitmapFactory.decodeFile(file, options);
        } catch (Exception e) {
            Log.d("err", e.toString());
            // Any failure yields a blank bitmap of the target size, so there is still something to
            // upload.
            return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }
        if (bitmap == null) {
            return Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }
        Bitmap cropped = null;
        try {
            // Aspect ratios are compared by cross-multiplying: a wider source is trimmed left and
            // right, a taller one top and bottom. For 4000 by 3000 into 1080 by 1920, offsetX =
            // (int)(4000 - 1687.5) / 2 = 1156, leaving 1688 by 3000, which is then scaled to 1080
            // by 1920.
            if (((float) (bitmap.getWidth() * h)) > ((float) (bitmap.getHeight() * w))) {
                offsetX = (int) (((float) bitmap.getWidth()) - (((float) (bitmap.getHeight() * w)) / h)) / 2;
            } else {
                offsetY = (int) ((((float) bitmap.getHeight()) - (((float) (bitmap.getWidth() * h)) / w)) / 2.0f);
            }
            int srcW = bitmap.getWidth() - (2 * offsetX);
            int srcH = bitmap.getHeight() - (2 * offsetY);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.setScale((float) w / srcW, (float) h / srcH);
            cropped = Bitmap.createBitmap(bitmap, offsetX, offsetY, srcW, srcH, matrix, false);
            cropped.getWidth();
            cropped.getHeight();
        } catch (Exception e) {
            Log.d("err", e.toString());
        }
        // Null if the crop threw.
        return cropped;
    }

    public void decodeNext() {
        nextBitmap = decodeBitmap(viewW / 2 * 2, viewH);
    }

    public void uploadTextures(int[] textures, int sideFront, int sideBack) {
        // Each bitmap is uploaded once, then recycled and cleared so later frames skip it.
        if (currentBitmap != null) {
            uploadBitmap(currentBitmap, textures[sideFront]);
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (nextBitmap != null) {
            uploadBitmap(nextBitmap, textures[sideBack]);
            nextBitmap.recycle();
            nextBitmap = null;
        }
    }

    private boolean uploadBitmap(Bitmap bm, int texture) {
        if (bm != null) {
            GLES11.glEnable(GLES11.GL_TEXTURE_2D);
            GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texture);
            GLUtils.texImage2D(3553, 0, bm, 0);
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        Thread currentThread = Thread.currentThread();
        while (thread == currentThread) {
            // Each pass parks until resumeLoading or stop, so one file is decoded per wake.
            pauseLoading();
            synchronized (this) {
                try {
                    while (waiting && thread == currentThread) {
                        wait();
                    }
                } catch (InterruptedException e) {
                }
            }
            // Set before decoding, so loadedCount is the index the coming decode reads.
            loadedCount = fileIndex;
            looped = wrapped;
            decodeNext();
        }
    }
}
