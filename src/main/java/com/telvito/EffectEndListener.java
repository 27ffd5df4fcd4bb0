/*
 * When its animation ends, asks the owner's scene to defer whichever sprite is the owner's
 * firstImage at that moment.
 */
package com.telvito;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;

class EffectEndListener extends AnimationListenerAdapter {
	final GlassEffect owner;

	EffectEndListener(GlassEffect glassEffect) {
		owner = glassEffect;
	}

	@Override
	public void onEnd(Animation animation) {
		owner.host.deferNode(owner.firstImage);
	}
}
