/*
 * Maps the page-flip animations' callbacks onto transition events. The front animation's start
 * reports the transition's start, the back animation's end swaps the page references and reports
 * its end, and detaching the front animation detaches the back one too. Updates are ignored
 * because neither page is hidden.
 */
package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.view.GridSprite;

class FlipTransitionListener implements AnimationListener
{
	final FlipLeftRightTransition owner;

	FlipTransitionListener(FlipLeftRightTransition flip)
	{
		owner = flip;
	}

	@Override
	public void onStart(Animation animation)
	{
		if (animation == owner.frontAnim)
		{
			if (owner.listener != null)
			{
				owner.listener.onTransitionStart(owner);
			}
		}
	}

	@Override
	public void onUpdate(Animation animation)
	{
		// do nothing
	}

	@Override
	public void onEnd(Animation animation)
	{
		if (animation == owner.backAnim)
		{
			// After the swap, frontPage refers to the single-cell page that carried the back
			// bitmap.
			GridSprite tmp = owner.backPage;
			owner.backPage = owner.frontPage;
			owner.frontPage = tmp;
			if (owner.listener != null)
			{
				owner.listener.onTransitionEnd(owner);
			}
		}
	}

	@Override
	public void onDetach(Animation animation)
	{
		if (animation == owner.frontAnim)
		{
			owner.backAnim.detach();
		}
	}
}
