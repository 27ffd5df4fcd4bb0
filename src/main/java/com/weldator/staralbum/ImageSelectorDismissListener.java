/*
 * Click handler that closes the ImageSelector's name dialog without saving anything.
 */
package com.weldator.staralbum;

import android.view.View;

class ImageSelectorDismissListener implements View.OnClickListener{
	final ImageSelector activity;
	ImageSelectorDismissListener(ImageSelector imageSelector) {
		activity=imageSelector;
	}

	@Override
	public void onClick(View v) {
		activity.nameDialog.dismiss();
	}
}
