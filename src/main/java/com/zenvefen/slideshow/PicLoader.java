/*
 * Runs a background thread that builds one sprite batch per handshake. Each pass raises
 * loadPending and sleeps until releaseLoad clears it or stop is called. It then calls the owner's
 * spawnSprites under SlideEngine.loadLock.
 */
package com.zenvefen.slideshow;

class PicLoader implements Runnable {
	private Thread thread;
	private boolean loadPending;
	final SlideEngine owner;

	PicLoader(SlideEngine owner) {
		this.owner = owner;
		loadPending = false;
	}

	public void start() {
		if (null == thread) {
			thread = new Thread(this, "PicLoader");
			thread.start();
		} else {
			synchronized (this) {
				notify();
			}
		}
	}

	public synchronized void stop() {
		thread = null;
		notify();
	}

	public synchronized void requestLoad() {
		loadPending = true;
	}

	public synchronized void releaseLoad() {
		loadPending = false;
		notify();
	}

	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		while (thread == thisThread) {
			requestLoad();
			synchronized (this) {
				try {
					// After stop the wait ends, but one more spawnSprites still runs before the
					// outer check ends the loop.
					while (loadPending && thread == thisThread) {
						this.wait();
					}
				} catch (InterruptedException e) {

				}
			}

			synchronized (SlideEngine.loadLock) {
				this.owner.spawnSprites();
			}
		}
	}
}
