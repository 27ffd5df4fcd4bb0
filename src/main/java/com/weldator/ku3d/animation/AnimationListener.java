/*
 * Callbacks an Animation calls on start, every frame update, natural end and detach.
 */
package com.weldator.ku3d.animation;

public interface AnimationListener {

	void onStart(Animation animation);
	
	void onUpdate(Animation animation);
	
	void onEnd(Animation animation);
	
	void onDetach(Animation animation);
}
