/*
 * Pager adapter over a fixed list of guide page views. instantiateItem attaches the page for a
 * position to the ViewPager, wires that page's action button to the shared click listener and
 * returns the page view itself as its key. isViewFromObject matches that key by identity, and
 * destroyItem detaches the same view again.
 */
package com.weldator.staralbum;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

class GuidePagerAdapter extends PagerAdapter{
	private ArrayList<View> pages;
	private View.OnClickListener clickListener;
	private Context context;

	public GuidePagerAdapter(Context context, ArrayList<View> views, View.OnClickListener onClickListener) {
		pages = views;
		clickListener = onClickListener;
		this.context = context;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager vp = (ViewPager) container;
		vp.addView(pages.get(position));
		ImageButton imageButton = null;
		// Position 0 uses the choose_photo button and position 1 the show_shows button; every
		// position from 2 on looks up record_video. The lookup searches the whole pager, so the
		// page must already be attached, which the addView above ensures.
		if (position == 0) {
			imageButton = (ImageButton) container.findViewById(R.id.choose_photo);
		} else if (position == 1) {
			imageButton = (ImageButton) container.findViewById(R.id.show_shows);
		} else {
			imageButton = (ImageButton) container.findViewById(R.id.record_video);
		}
		imageButton.setOnClickListener(clickListener);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return (container == object);
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}
