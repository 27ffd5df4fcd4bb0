/*
 * Runs a background thread that queues one batch of slide sprites per resume: each pass pauses
 * itself, waits until start() or resume() clears the flag, then, holding SlideShow.pendingLock,
 * saves the wrap flag and file index and calls queueSprites. stop() makes the loop exit.
 */
package com.zenvefen.render;

class PicLoader implements Runnable {
	private Thread thread;
	final SlideShow slideShow;
	private boolean paused;
	
	PicLoader(SlideShow slideShow)
	{
		this.slideShow = slideShow;
		paused = false;
	}
	
	public void start()
    {
    	
    	if (thread == null) {
			thread = new Thread(this, "PicLoader");
			thread.start();
		} else {
			synchronized (this) {
				paused = false;
				notify();
			}
		}
    }
    
    public synchronized void stop()
    {
    	thread = null;
    	notify();
		
    }
    
    public synchronized void pause()
    {
    	paused = true;
    }
    
    public synchronized void resume()
    {
    	paused = false;
    	notify();
    }
	
	@Override
	public void run() {
		Thread thisThread = Thread.currentThread();
		
		while (thread == thisThread) {
			// Setting the flag again before waiting makes each pass wait for a fresh resume call.
			pause();
			
			synchronized (this) {
				try {
					while(paused && thread == thisThread) {
						wait();
					}
				}
				catch (InterruptedException e) {}
			}
			if (thread != thisThread) {
				break;
			}
			
			// write to the pending sprites
			synchronized (SlideShow.pendingLock)
			{
				slideShow.wrappedPrev = slideShow.wrapped;
				slideShow.displayedIndex = slideShow.fileIndex;
				slideShow.queueSprites();
			}
		}
		
	}

}
