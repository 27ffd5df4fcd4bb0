/*
 * Holds the views whose animations EngineThread drives. attach puts a started animation straight
 * into active and wakes the thread. An unstarted one waits in detached until wake is called with
 * it, which moves it to active. The thread swaps pending and active every frame, and insertions
 * into either take lock.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.render.Scene;
import com.weldator.ku3d.view.View3D;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AnimationEngine {

	private final EngineThread thread;
	Scene canvas = null;

	/**
	 * Integer division, so 60 fps gives 16 ms between frames.
	 */
	int frameDelay = 1000 / 60; // default to 60FPS
	final Object lock = new Object();
	
	Map<View3D, Animation> pending = new LinkedHashMap<View3D, Animation>();
	Map<View3D, Animation> active = new LinkedHashMap<View3D, Animation>();
	private final Map<View3D, Animation> detached = new LinkedHashMap<View3D, Animation>();

	public AnimationEngine(Scene canvas) {
		this.canvas = canvas;
		thread = new EngineThread(this);
	}
	
	public void start() {
		log("start engine");
		thread.start();
	}

	public void stop() {
		log("stop engine");
		thread.stop();
		canvas = null;
	}

	public void pause() {
		log("pause engine");
		thread.pause();
	}

	public void resume() {
		log("resume engine");
		thread.resume();
	}

	public void setFrameRate(int fps) {
		this.frameDelay = 1000 / fps;
	}	
	
	/**
	 * Looks through active, pending and detached until it finds a started animation, so a stale
	 * unstarted entry does not block a new one. Re-attaching the same instance returns early, and
	 * a null view or animation is ignored.
	 */
	public void attach(View3D view, Animation animation) throws AnimationAttachException {
		if(view!=null && animation!=null) {
			Animation old = active.get(view);
			if(old == null || !old.isStarted()) old = pending.get(view);
			if(old == null || !old.isStarted()) old = detached.get(view);
			if(old == animation)
				return;
			
			if(old != null && old.isStarted())
				throw new AnimationAttachException(view, old, animation);

			log("view " + view + " attach animation " + animation);
			
			animation.onAttach(view);
			if(animation.isStarted()) {
				synchronized (lock) {
					active.put(view, animation);
				}
				thread.notifyWork();
			} else {
				synchronized (lock) {
					detached.put(view, animation);
				}
			}
		} 
	}

	/**
	 * Views are collected first and removed after the loop, because removing during iteration over
	 * the entry set would throw ConcurrentModificationException.
	 */
	void wake(Animation animation) {
		if(animation == null) {
			return;
		}
		
		boolean goodToWork = false;
		synchronized (lock) {
			ArrayList<View3D> removeItems = new ArrayList<View3D>(detached.size());
			for (Map.Entry<View3D, Animation> entry : detached.entrySet()) {
				if(entry.getValue().equals(animation)) {
					active.put(entry.getKey(), entry.getValue());
					removeItems.add(entry.getKey());
					goodToWork = true;
				}
			}
			for (View3D view : removeItems) {
				detached.remove(view);
			}
		}
		if(goodToWork)
			thread.notifyWork();
	}

	private void log(String msg) {
	}
}
