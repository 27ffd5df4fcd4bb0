/*
 * Item click listener for the recommendation list that does nothing, so tapping a row has no
 * effect; each row's button carries the action instead.
 */
package com.weldator.recommend;

import android.view.View;
import android.widget.AdapterView;

class EmptyItemClickListener implements AdapterView.OnItemClickListener{
	final RecommendActivity activity;

    EmptyItemClickListener(RecommendActivity activity){
        this.activity = activity;
    }

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
