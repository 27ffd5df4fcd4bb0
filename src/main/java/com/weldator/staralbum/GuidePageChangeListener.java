/*
 * Page-change listener for the guide pager whose three callbacks are all empty, so scrolling or
 * selecting a page triggers no action in GuideActivity.
 */
package com.weldator.staralbum;

import android.support.v4.view.ViewPager;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
	final GuideActivity activity;
	GuidePageChangeListener(GuideActivity guideActivity) {
		activity=guideActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		
	}
}
