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
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int page) {
		
	}
}
