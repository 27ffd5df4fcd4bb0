/*
 * Runs SlideshowPlayer.spawnTiles on a background thread once per wake-up. Each pass copies the
 * player's index and wrap flag under the shared list lock, spawns tiles, and then sleeps until
 * resume or stop.
 */
package com.zenvefen.pageflip;

/** 
 * 后台加载图片的线程
 * 
 */
class LoaderThread implements Runnable {
	
	private Thread mThread;
	final SlideshowPlayer mPlayer;
	
	private boolean paused;
	
	LoaderThread(SlideshowPlayer slideshowPlayer) {
		mPlayer = slideshowPlayer;
		paused = false;
	}

	/** 
	 * 启动线程
	 */
	public void ensureRunning() {
		// The first call creates and starts the thread. Later calls only notify, and a notify does
		// not end the wait while paused is still true.
		if (mThread == null) {
			mThread = new Thread(this, "PicLoader");
			mThread.start();
		} else {
			synchronized(this) {
				notify();
			}
		}
	}
	
	/** 
	 * 停止线程
	 */
	public synchronized void stop() {
		// Clearing mThread ends the loop at its next check, after any spawn already in progress
		// has finished.
		mThread = null; 
		notify(); 
	}
	
	/** 
	 * 暂停
	 */
	public synchronized void pause() {
		paused = true;
	}
	
	/** 
	 * 继续
	 */
	public synchronized void resume() {
		paused = false;
		notify();
	}
	
	@Override
	public void run() {
		Thread		current = Thread.currentThread();
		
		while (mThread == current) {
			// paused first, so that a resume during the spawn runs it again
			pause();

			synchronized(SlideshowPlayer.listLock) {
				mPlayer.cycleCount = mPlayer.imageIndex;
				mPlayer.finalFlag = mPlayer.wrapped;
			
				mPlayer.spawnTiles();
			}
			
			synchronized (this) {
				try {
					while (paused && (mThread == current)) {
						wait();
					}
				} catch (InterruptedException e) {
				}
			}
			
		}
	}
}
