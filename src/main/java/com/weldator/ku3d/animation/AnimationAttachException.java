/*
 * Checked exception for a view that already has a started animation when another is attached; the
 * message names the view and both animations.
 */
package com.weldator.ku3d.animation;

import com.weldator.ku3d.view.View3D;

public class AnimationAttachException extends Exception {

	
	public AnimationAttachException(View3D view, Animation old, Animation animation) {
		super(String.format("The view(%s) has attached animation %s but want to attach another animation(%s). You should detach the old animation first.", view, old, animation));
	}

}
