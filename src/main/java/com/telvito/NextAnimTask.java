/*
 * Runs on the executor. Under the owner's write lock it preloads the next bitmap and only then
 * queues the owner's run on the GL thread.
 */
package com.telvito;

import java.util.concurrent.locks.Lock;

class NextAnimTask implements Runnable {
	final GlassEffect owner;

	NextAnimTask(GlassEffect glassEffect) {
		owner = glassEffect;
	}

	@Override
	public void run() {
		Lock w;
		w = owner.lock.writeLock();
	    try {
			w.lockInterruptibly();
		
			owner.preloadNext();
			owner.host.queueOnGlThread((Runnable) owner);
	    } catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
		    if (owner.lock.isWriteLockedByCurrentThread()) {
		        w.unlock();
		    }
		}
	}
}
