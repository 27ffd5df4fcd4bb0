/*
 * Runs on the worker's thread. Every choice of the next item is made while holding the requests
 * lock, while the slow thumbnail creation happens outside it, so enqueue and cancelRequest are not
 * blocked meanwhile.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.graphics.Bitmap;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.Item;

/**
* Consumes pending requests, or else preloads the next missing thumbnail,
* and passes each decoded bitmap to the request's callback.
*/
class LoadLoop implements Runnable {
    final ThumbnailWorker loader;
    
    LoadLoop(final ThumbnailWorker loader) {
        this.loader = loader;
    }
    
    public void run() {
        while (true) {
            LoadRequest req;
            synchronized (loader.requests) {
                // stopped is checked on every pass, so stop ends the loop at the next pass, after
                // any current decode.
                if (loader.stopped) return;
                
                boolean empty = loader.requests.isEmpty();
                if (!empty) {
                    req = loader.requests.remove(0);
                } else if (loader.nextIndex < loader.count) {
                    int index = loader.nextIndex;
                    loader.nextIndex++;
                    
                    if (loader.bitmaps[index] != null) continue;
                    
                    Item it = loader.source.getItem(index);
                    if (it == null) continue;
                    req = new LoadRequest(it, null, index);
                } else {
                    try {
                        // Waits until enqueue or stop notifies; continue then re-checks stopped
                        // and the queue.
                        loader.requests.wait();
                    } catch (InterruptedException ex) {
                        // ignore
                    }
                    continue;
                }
            }
            
            // An already filled slot is reused rather than decoded again. The check and write
            // happen outside the lock.
            if (loader.bitmaps[req.index] == null) {
                Bitmap bmp = req.state.createThumbnail();
                loader.bitmaps[req.index] = bmp;
            }
            
            
            // Callback-less preload requests only fill the cache.
            if (req.listener != null) {
                req.listener.onBitmapLoaded(loader.bitmaps[req.index]);
            }
        }
    }
}
