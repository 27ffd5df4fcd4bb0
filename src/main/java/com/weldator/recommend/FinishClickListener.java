/*
 * Closes RecommendActivity when the close button it is attached to in onCreate is clicked.
 */
package com.weldator.recommend;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
	final RecommendActivity activity;

   FinishClickListener(RecommendActivity activity){
       this.activity = activity;
   }

   @Override
   public void onClick(View v){
	   activity.finish();
   }
}
