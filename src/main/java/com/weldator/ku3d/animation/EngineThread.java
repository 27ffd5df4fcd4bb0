/*
 * Background loop that advances the engine's animations once per frame. Each pass swaps active and
 * pending under the engine lock. It advances every started animation by the wall-clock
 * milliseconds since the last pass and keeps those that return true. It then requests a render and
 * marks itself waiting if none are left. Next it sleeps while paused or waiting, and otherwise for
 * frameDelay; notifyWork, resume and stop wake it. stop ends the loop by clearing thread, which
 * the loop compares with the current thread.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.view.View3D;

import java.util.Map;

public class EngineThread implements Runnable {

	private boolean paused;
	private boolean waiting;
	private Thread thread;
	final AnimationEngine engine;


	public EngineThread(AnimationEngine engine) {
		this.engine = engine;
		this.paused = false;
		this.waiting = false;
	}

	public void start() {
		if (this.thread == null) {
			this.thread = new Thread(this, "Engine");
			this.thread.start();
		} else {
			synchronized (this) {
				this.notify();
			}
		}
	}

	public synchronized void stop() {
		this.thread = null;
		this.notify();
	}

	public synchronized void pause() {
		this.paused = true;
	}

	public synchronized void resume() {
		this.waiting = false;
		this.paused = false;
		this.notify();
	}

	synchronized void markWaiting() {
		this.waiting = true;
	}

	synchronized void notifyWork() {
		this.waiting = false;
		this.notify();
	}

	@Override
	public void run() {
		Thread currentThread = Thread.currentThread();

		long lastTime = System.currentTimeMillis();
		while (this.thread == currentThread) {			
			// swap active and pending
			synchronized (engine.lock) {
				Map<View3D, Animation> temp = engine.pending;
				engine.pending = engine.active;
				engine.active = temp;
				engine.active.clear();
			}

			long now = System.currentTimeMillis();
			// lastTime is taken after any paused or idle wait, just before the frame wait, so idle
			// time is not counted as animation time.
			long deltaTime = now - lastTime;

			for (Map.Entry<View3D, Animation> entry : engine.pending.entrySet()) {
				Animation ani = entry.getValue();
				View3D view = entry.getKey();
				if (ani.isStarted()) {
					boolean goon = ani.advance(view, deltaTime);
					if (goon) {
						synchronized (engine.lock) {
							engine.active.put(view, ani);
						}
					}
				}
			}

			if (this.thread == currentThread) {
				engine.canvas.requestRender();

				engine.pending.clear();
				if (engine.active.isEmpty())
					markWaiting();
			}

			synchronized (this) {
				try {
					while ((paused || waiting) && this.thread == currentThread) {
						this.wait();
					}

					lastTime = System.currentTimeMillis();
					this.wait(engine.frameDelay);

				} catch (InterruptedException ie) {
				}
			}

		}

	}
}
