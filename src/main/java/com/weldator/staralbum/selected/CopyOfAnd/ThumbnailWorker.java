/*
 * Owns a background "image-loader" thread running LoadLoop, which fills a bitmap cache with one
 * slot per source item. Callers enqueue indexed requests with a callback; the loop serves them in
 * order and, when none are pending, preloads the remaining items in index order. The requests list
 * is both the shared lock and the wait monitor for both sides. stop sets stopped under that lock,
 * cancels the loader thread's decoding through BitmapManager, and joins the thread.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Handler;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.Item;

import java.util.ArrayList;

public class ThumbnailWorker {
    private Thread thread;
    private ContentResolver resolver;
    
    public Bitmap[] bitmaps;
    final ArrayList<LoadRequest> requests = new ArrayList<LoadRequest>();
    AlbumSource source;
    boolean stopped;
    int nextIndex = 0;
    int count = 0;

    public ThumbnailWorker(ContentResolver resolver, Handler handler, AlbumSource source) {
        this.resolver = resolver;
        this.source = source;
        this.count = source.getCount();
        
        // The cache size is fixed at the count read here, so enqueued indexes must be below it or
        // LoadLoop indexes past the array.
        bitmaps = new Bitmap[this.count];
        
        startThread();
    }

    public void enqueue(LoadCallback listener, int index) {
        // Restarts a worker whose thread was cleared by stop.
        if (thread == null) startThread();
        Item it = source.getItem(index);
        // Indexes with no item are dropped silently, and their callback is never run.
        if (it == null) return;
        synchronized (requests) {
            LoadRequest order = new LoadRequest(it, listener, index);
            requests.add(order);
            // Wakes the loop if it is waiting on an empty queue.
            requests.notifyAll();
        }
    }

    public boolean cancelRequest(int index) {
        synchronized (requests) {
            Item it = source.getItem(index);
            // Requests are matched by Item identity, so only the first pending request for that
            // item is removed. A request the loop has already taken is unaffected.
            int idx = indexOf(it);
            boolean found = idx >= 0;
            if (found) {
                requests.remove(idx);
            }
            return found;
        }
    }

    private int indexOf(Item state) {
        for (int i = 0, n = requests.size(); i < n; i++) {
            LoadRequest req = requests.get(i);
            if (req.state == state) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    private void startThread() {
        if (thread == null) {
            stopped = false;
            thread = new Thread(new LoadLoop(this));
            thread.setName("image-loader");
            thread.start();
        }
    }

    public void stop() {
        synchronized (requests) {
            stopped = true;
            requests.notifyAll();
        }
        if (thread != null) {
            try {
                Thread t = thread;
                BitmapManager.getInstance().cancelThreadDecoding(t, resolver);
                // The join waits until the loop returns; if it is interrupted, thread is left set.
                t.join();
                thread = null;
            } catch (InterruptedException ex) {
            }
        }
    }
}
