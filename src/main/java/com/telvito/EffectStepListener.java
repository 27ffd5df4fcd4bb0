/*
 * Links the title's queued mesh effects. Each instance sits on one animation in the queue and,
 * when it ends, prepares the mesh named as next. GlassEffect.buildEffect makes one per step, so
 * the text layout and grid width match the animation about to run.
 */
package com.telvito;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.MeshEffectAnimation;
import com.weldator.ku3d.view.TextSprite;

// When a text animation ends, relayouts the text and resizes the next animation's grid.
class EffectStepListener implements AnimationListener {
	final GlassEffect owner;

	TextSprite titleSprite;

	MeshEffectAnimation chainAnim;

	int layer;

	int mode;

	EffectStepListener(GlassEffect owner, TextSprite text,
			MeshEffectAnimation next, int layer, int mode) {
		this.owner = owner;
		this.titleSprite = text;
		this.chainAnim = next;
		this.layer = layer;
		this.mode = mode;
	}

	@Override
	public void onStart(Animation animation) {
	}

	@Override
	public void onUpdate(Animation animation) {
	}

	@Override
	public void onEnd(Animation animation) {
		this.titleSprite.setLayout(this.layer, this.mode);
		// The width comes from the text's length after the relayout above, so this call must stay
		// second. The grid is always one row high.
		this.chainAnim.setGridSize(this.titleSprite.getLength(), 1);
	}

	@Override
	public void onDetach(Animation animation) {
	}
}
