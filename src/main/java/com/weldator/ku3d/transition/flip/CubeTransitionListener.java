/*
 * Turns the two cube animations' callbacks into transition events. The start of the front
 * animation reports the transition's start, and updates of the back animation make its page
 * visible. When the front animation ends its page is hidden, and when the back animation ends the
 * page references are swapped and the transition's end is reported.
 */
package com.weldator.ku3d.transition.flip;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.view.GridSprite;

class CubeTransitionListener implements AnimationListener
{
	final CubeTransition2 owner;

	CubeTransitionListener(CubeTransition2 trans)
	{
		owner = trans;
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
		// the back page is shown once its animation is running
		if (animation == owner.backAnim)
		{
			owner.backPage.setVisible(true);
		}
	}

	@Override
	public void onEnd(Animation animation)
	{
		if (animation == owner.frontAnim)
		{
			owner.frontPage.setVisible(false);
		}
		else if (animation == owner.backAnim)
		{
			// After the swap, frontPage refers to the sprite now on screen, while frontAnim and
			// backAnim keep their original objects.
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
