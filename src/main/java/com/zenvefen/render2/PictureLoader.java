/*
 * Runs a background thread that, each time it is resumed, decodes the next picture into the
 * owner's current sprite. Every loop parks itself with pause() and waits until resume() or stop()
 * notifies it; stop() clears the thread field so the loop condition fails.
 */
package com.zenvefen.render2;

class PictureLoader implements Runnable {
    private Thread thread;
    private boolean paused;
    final SlideshowManager owner;

    PictureLoader(SlideshowManager slideshowManager) {
        owner = slideshowManager;
        paused=false;
    }

    public void start() {
        if(thread == null) {
            thread = new Thread(this, "PicLoader");
            thread.start();
        } else {
            synchronized(this) {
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

    @Override
    public void run() {
        Thread thisThread = Thread.currentThread();
        while(thread == thisThread) {
            pause();
            synchronized(this) {
                try {
                    while (paused && thread == thisThread) {
                        wait();
                    }
                }catch(InterruptedException e) {
                }
            }
            // Under bitmapLock, record the wrap state and index before spawnSprite advances
            // imageIndex, so displayIndex names the picture being loaded.
            synchronized( SlideshowManager.bitmapLock) {
                owner.pendingWrap=owner.wrapped;
                owner.displayIndex=owner.imageIndex;
                owner.spawnSprite();
            }
        }
    }
}
