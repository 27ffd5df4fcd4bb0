/*
 * Process-wide singleton that keeps a decode state per thread, so one thread can cancel another
 * thread's thumbnail or file decoding. Each decoding method first checks canThreadDecoding. While
 * running, it marks its state as decoding or registers its Options, and it clears that mark
 * afterwards. cancelThreadDecoding marks the thread CANCEL and asks any registered Options to
 * stop. It then keeps asking MediaStore to cancel thumbnail requests grouped under that thread's
 * id until the decoding flag drops. No code here sets a state back to ALLOW, so a cancelled thread
 * stays refused.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileDescriptor;
import java.util.WeakHashMap;

/**
 * Tracks a decoding state per thread so that bitmap and thumbnail decoding
 * can be cancelled for a given thread.
 */
public class BitmapManager {

    private static BitmapManager sInstance = null;

    // Thread -> ThreadState, weakly keyed so finished threads can be collected.
    private final WeakHashMap<Thread, ThreadState> mThreadStatus = new WeakHashMap<Thread, ThreadState>();

    private BitmapManager() {
    }

    /**
     * Synchronized on the manager so that concurrent callers always share one state object per
     * thread.
     */
    private synchronized ThreadState getOrCreateThreadState(Thread t) {
        ThreadState state = mThreadStatus.get(t);
        if (state == null) {
            state = new ThreadState();
            mThreadStatus.put(t, state);
        }
        return state;
    }

    private synchronized void setDecodingOptions(Thread t,
            BitmapFactory.Options options) {
        getOrCreateThreadState(t).options = options;
    }

    /**
     * Uses get without creating a state, so it relies on decodeFileDescriptor having created one
     * through setDecodingOptions first.
     */
    synchronized void clearDecodingOptions(Thread t) {
        ThreadState state = mThreadStatus.get(t);
        state.options = null;
    }

    public synchronized boolean canThreadDecoding(Thread t) {
        ThreadState state = mThreadStatus.get(t);
        if (state == null) {
            // allow decoding by default
            return true;
        }

        return (state.state != DecodeState.CANCEL);
    }

    public synchronized void cancelThreadDecoding(Thread t,
            ContentResolver cr) {
        // A state is created even for a thread that never decoded, so the CANCEL mark is already
        // in place when that thread later checks.
        ThreadState state = getOrCreateThreadState(t);
        state.state = DecodeState.CANCEL;
        if (state.options != null) {
            state.options.requestCancelDecode();
        }
        notifyAll();
        try {
            // Waiting on the state releases its monitor, which lets getBitmapThumbnail clear the
            // decoding flag. The 200 ms timeout resends the cancel requests on each round.
            synchronized (state) {
                while (state.decoding) {
                    // The thread id is the group id that getBitmapThumbnail passes to
                    // getThumbnail, so the cancel reaches that thread's pending requests.
                    MediaStore.Images.Thumbnails.cancelThumbnailRequest(cr, -1,
                            t.getId());
                    MediaStore.Video.Thumbnails.cancelThumbnailRequest(cr, -1,
                            t.getId());
                    state.wait(200);
                }
            }
        } catch (InterruptedException ex) {
            // ignore it.
        }
    }

    /**
     * 根据给出的资源ID获取图片缩略图，因为可能存在资源ID对应的是Image或Video，因此增加此函数使用isVideo参数表示
     * @param cr ContentResolver
     * @param origId 原始资源ID
     * @param kind kind为MINI_KIND 或 MICRO_KIND
     * @param opts 解码Options
     * @param isVideo true表示是Video，false表示是Image
     * @return 缩略图，当前线程不允许解码时返回null
     */
    public Bitmap getBitmapThumbnail(ContentResolver cr, long origId, int kind, 
    	BitmapFactory.Options opts, boolean isVideo) {
        Bitmap bitmap = null;
        Thread thread = Thread.currentThread();
        // The state is created before the check, so a cancel issued during the fetch finds the
        // same object.
        ThreadState state = getOrCreateThreadState(thread);

        if (!canThreadDecoding(thread)) {
            Log.d("BitmapManager", "Thread " + thread + " is not allowed to decode.");
            return bitmap;
        }
        try {
            // The flag is set under the state lock so the cancel loop sees it. The finally block
            // clears it and wakes waiters even if getThumbnail throws.
            synchronized (state) {
                state.decoding = true;
            }
            if (isVideo) {
            	bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, origId, thread.getId(), kind, null);
            } else {
            	bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, origId, thread.getId(), kind, null);
            }
        } finally {
            synchronized (state) {
                state.decoding = false;
                state.notifyAll();
            }
        }
        return bitmap;
    }
    public static synchronized BitmapManager getInstance() {
        if (sInstance == null) {
            sInstance = new BitmapManager();
        }
        return sInstance;
    }

    public Bitmap decodeFileDescriptor(
            FileDescriptor fd, BitmapFactory.Options options) {
        // mCancel already set means requestCancelDecode was called on these options earlier.
        if (options.mCancel) return null;
        Thread thread = Thread.currentThread();

        if (!canThreadDecoding(thread)) {
            Log.d("BitmapManager", "Thread " + thread + " is not allowed to decode.");
            return null;
        }

        // Registering the options lets cancelThreadDecoding call requestCancelDecode while this
        // decode is running.
        setDecodingOptions(thread, options);
        Bitmap b = BitmapFactory.decodeFileDescriptor(fd, null, options);
        clearDecodingOptions(thread);
        return b;
    }
}
