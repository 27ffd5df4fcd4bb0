/*
 * Shows an update download in the about screen's progress dialog. The dialog is created and shown
 * at start, its message becomes the percentage on each update, and it is dismissed at the end
 * whatever the result.
 */
package com.weldator.staralbum;

import com.umeng.update.UmengDownloadListener;

class UpdateDownloadListener implements UmengDownloadListener {
	final AboutActivity activity;

	UpdateDownloadListener(AboutActivity aboutActivity) {
		activity = aboutActivity;
	}

	@Override
	public void OnDownloadStart() {
		activity.initProgressDialog();
		activity.progressDialog.show();
	}

	@Override
	public void OnDownloadUpdate(int progress) {
		activity.progressDialog.setMessage(progress + "%");
	}

	@Override
	public void OnDownloadEnd(int result, String file) {
		activity.progressDialog.dismiss();
	}
}
