package com.weldator.staralbum.swipelistview;

/**
 * Hears a SwipeListView: a tap on a row's front view, and rows that were dismissed.
 */
public class BaseSwipeListViewListener {
	public void onItemClicked(int position) {
	}

	public void onItemsDismissed(int[] reverseSortedPositions) {
	}
}
