/*
 * GridView that lets vertical overscroll reach 100 dp. Every overScrollBy call is forwarded with
 * that distance in place of the supplied maxOverScrollY, while the horizontal limit passes through
 * unchanged.
 */
package com.weldator.staralbum.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ElasticGridView extends GridView {
	private int overscrollDistance;
	private Context context;
	public ElasticGridView(Context context) {
		super(context);
		this.context = context;
		initOverscrollDistance();
	}
	public ElasticGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initOverscrollDistance();
	}
	public ElasticGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initOverscrollDistance();
	}
	/**
	 * Converts 100 dp to pixels using the screen density. A density of 2.0 gives 200 px, and the
	 * cast truncates any fraction.
	 */
	private void initOverscrollDistance() {
		final float density = context.getResources().getDisplayMetrics().density;
		overscrollDistance = (int) (100 * density);
	}
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
            int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
	    // Only the maxOverScrollY argument is replaced; all other arguments are passed as
	    // received.
	    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
	            scrollRangeY, maxOverScrollX, overscrollDistance, isTouchEvent);
	}
}
