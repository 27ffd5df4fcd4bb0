/*
 * Click handler that finishes the HelpActivity it was built with.
 */
package com.weldator.staralbum;

import android.view.View;

class HelpCloseListener implements View.OnClickListener{
	final HelpActivity activity;
	HelpCloseListener(HelpActivity helpActivity) {
		activity=helpActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
