/*
 * Runs the renderer's updateWindow on a separate thread, then waits until resume or stop is
 * called. The draw loop calls resume whenever the layout changes. wakeOrStart creates the thread
 * once and later only unpauses it. stop clears the thread field, which ends the loop after its
 * current pass.
 */
package com.weldator.staralbum.gallery;

class UpdateThread implements Runnable {
	private Thread thread;
	private boolean paused;
	final AlbumRenderer owner;

	UpdateThread(AlbumRenderer owner) {
		this.owner = owner;
		thread = null;
		paused = false;
	}

	public void wakeOrStart() {
		if (thread == null) {
			thread = new Thread(this, "Updater");
			thread.start();
		} else {
			synchronized (this) {
				paused = false;
				this.notify();
			}
		}
	}

	public synchronized void stop() {
		thread = null;
		this.notify();
	}

	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		this.notify();
	}

	@Override
	public void run() {
		Thread me = Thread.currentThread();
		while (thread == me) {
			// paused first, so that a wake during the update runs it again
			this.pause();
			owner.updateWindow();
			synchronized (this) {
				try {
					while (paused && thread == me) {
						wait();
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
}
