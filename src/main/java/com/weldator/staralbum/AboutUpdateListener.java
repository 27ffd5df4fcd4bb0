/*
 * Passes each update-check result to AboutActivity.onUpdateStatus, catching any exception thrown
 * there and printing its stack trace so none reaches the caller.
 */
package com.weldator.staralbum;

import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class AboutUpdateListener implements UmengUpdateListener{
	final AboutActivity activity;

	AboutUpdateListener(AboutActivity aboutActivity) {
		activity=aboutActivity;
	}

	@Override
	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		try{
			activity.onUpdateStatus(updateStatus, updateInfo);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
