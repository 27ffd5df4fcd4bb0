/*
 * Forwards the status code of an update dialog's button click to the about activity's
 * onUpdateDialogResult handler.
 */
package com.weldator.staralbum;

import com.umeng.update.UmengDialogButtonListener;

class AboutDialogButtonListener implements UmengDialogButtonListener {
	final AboutActivity activity;

	AboutDialogButtonListener(AboutActivity activity) {
		this.activity = activity;
	}

    public void onClick(int status) {
      activity.onUpdateDialogResult(status);
    }
}
