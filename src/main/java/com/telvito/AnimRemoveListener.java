/*
 * Drops an animation from the owning GlassEffect's animations list when it ends, so later detach
 * loops over that list skip it.
 */
package com.telvito;

import android.util.Log;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;

class AnimRemoveListener extends AnimationListenerAdapter {
	final GlassEffect owner;

	AnimRemoveListener(GlassEffect glassEffect) {
		owner = glassEffect;
	}

	@Override
	public void onEnd(Animation anim) {
		Log.d("GlassEffect", "AnimRemoveListener.onEnd(), remove anim from animations");
		owner.animations.remove(anim);
	}
}
