/*
 * Runnable queued by startPreload that runs one preloadNext under the renderer's write lock and
 * logs its duration.
 */
package com.telvito;

import android.util.Log;

import java.util.concurrent.locks.Lock;

class PreloadTask implements Runnable {
    final EffectRenderer renderer;

    PreloadTask(EffectRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        Lock lock = this.renderer.lock.writeLock();
        try {
            // The write lock keeps read-lock holders out while the iterator and nextBitmap change.
            lock.lock();
            long startTime = System.currentTimeMillis();
            this.renderer.preloadNext();
            Log.d("Ku3dEffect", "preload time " + (System.currentTimeMillis()-startTime));
        } finally {
            lock.unlock();
        }
    }
}
