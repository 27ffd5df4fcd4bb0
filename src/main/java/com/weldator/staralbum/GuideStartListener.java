/*
 * When clicked, records that the guide was shown, then opens MainActivity in a fresh task so back
 * does not return to the guide, and finishes the guide.
 */
package com.weldator.staralbum;

import android.content.Intent;
import android.view.View;

class GuideStartListener implements View.OnClickListener{
	final GuideActivity activity;
	GuideStartListener(GuideActivity guideActivity) {
		activity=guideActivity;
	}

	@Override
	public void onClick(View v) {
		activity.markGuideShown();
		Intent intent = new Intent(activity, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

}
