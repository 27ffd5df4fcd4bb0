/*
 * Hands out drawables for image and video thumbnails at once, showing a placeholder until a
 * background task fills them in. Drawables are reused from the per-path caches. It also offers a
 * double-tap test based on the time since the last recorded tap.
 */
package com.weldator.staralbum.media;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.weldator.staralbum.ui.ImageDrawable;

import java.lang.ref.SoftReference;

public class ThumbnailLoader {
    static private int lastWidth = -1;
    static private int lastHeight = -1;
    private static long lastClickTime;

    /**
     * Returns true within 600 ms of the last recorded tap. The time is only recorded when the
     * result is false, so a third quick tap is still measured from the first.
     */
    public static boolean isDoubleClick() {
        boolean status = false;
        long curClickTime = System.currentTimeMillis();
        long interval = curClickTime - lastClickTime;
        if( 0 < interval && interval < 600)
            status = true;
        else
            lastClickTime = curClickTime;

        return status;
    }

    // Import the bitmap from existing file instead of creating from video thumb
    public static ImageDrawable getThumbnail(Handler handler, String path, 
            int width, int height, Bitmap unavailableImage) {
        ImageDrawable view = null;
        TaskQueue q = TaskQueue.getInstance();
        // Holding the pending list's lock keeps the cache check and the enqueue together, with no
        // worker taking tasks in between.
        synchronized (q.pending) {
            SoftReference<ImageDrawable> ref = BitmapTask.getDecodedCache().get(path);
            if (ref != null) {
                view = ref.get();
            }
            // A drawable that was reclaimed or marked dirty is replaced. The new drawable is
            // cached before its task runs, so repeat calls reuse it while it loads.
            if (view == null || view.isDirty()) {
                view = new ImageDrawable(unavailableImage);
                BitmapTask.getDecodedCache().put(path, new SoftReference<ImageDrawable>(view));
                LoadRequest request = new LoadRequest(handler, view, path, width, height);
                q.enqueue(new BitmapTask(request, true));
            }

            return view;
        }
    }


    // Load a video thumbnail asynchronously
    public static ImageDrawable getThumbnailAsync(Handler handler, String path, 
            int width, int height, Bitmap unavailableImage) {
        ImageDrawable view = null;
        TaskQueue q = TaskQueue.getInstance();
        synchronized (q.pending) {
            // Uses the map from getVideoCache, which is separate from the map getThumbnail uses.
            SoftReference<ImageDrawable> ref = BitmapTask.getVideoCache().get(path);
            if (ref != null) {
                Log.d("ReplaceableBitmapDrawable","this is loaded!");
                view = ref.get();
            }
            if (view == null || view.isDirty()) {
                Log.d("ReplaceableBitmapDrawable","this is not loaded!");
                view = new ImageDrawable(unavailableImage);
                BitmapTask.getVideoCache().put(path, new SoftReference<ImageDrawable>(view));
                LoadRequest request = new LoadRequest(handler, view, path, width, height);
                q.enqueue(new BitmapTask(request, false));
            }

            return view;
        }
    }
    
    public static void clearDecodedCache() {
        BitmapTask.clearDecodedCache();
    }
    
    public static void clearVideoCache() {
        BitmapTask.clearVideoCache();
    }
}
