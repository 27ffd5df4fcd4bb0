/*
 * Gives a pager one ImageView per path in the fragment's fileList. Each page's picture is decoded
 * to the container's measured size when the page is created, and the view is removed when the
 * pager destroys it. fileList is read on every call, so the page count follows whatever list the
 * fragment holds.
 */
package com.telvito;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The album's pictures, one a page, for browsing them by hand.
 */
class EffectPagerAdapter extends PagerAdapter {
    private final EffectFragment fragment;

    EffectPagerAdapter(EffectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return fragment.fileList == null ? 0 : fragment.fileList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        // The size used is the container's measured size at the moment the page is built.
        view.setImageBitmap(EffectFragment.loadScaledBitmap(fragment.fileList.get(position),
                container.getMeasuredWidth(), container.getMeasuredHeight()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, so identity is the whole test.
        return view == object;
    }
}
