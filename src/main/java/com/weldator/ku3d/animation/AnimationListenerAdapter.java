/*
 * Empty implementation of each AnimationListener callback, so a subclass can override just the
 * events it needs.
 */
package com.weldator.ku3d.animation;

public class AnimationListenerAdapter implements AnimationListener {

	@Override
	public void onStart(Animation animation) {}

	@Override
	public void onUpdate(Animation animation) {}

	@Override
	public void onEnd(Animation animation) {}

	@Override
	public void onDetach(Animation animation) {}

}
