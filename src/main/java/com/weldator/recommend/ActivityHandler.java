/*
 * Runs on the thread that created it, the UI thread in RecommendActivity.onCreate, and applies UI
 * changes that background work requests by msg.what: showing or dismissing the progress dialog,
 * attaching the adapter to the list, or toasting a load failure. It reads and writes the
 * activity's package-visible fields directly.
 */
package com.weldator.recommend;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

class ActivityHandler extends Handler{
	final RecommendActivity activity;

    ActivityHandler(RecommendActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
    	// Any exception in a branch is swallowed, so a failed UI update leaves the screen as it
    	// was.
    	try{
			switch (msg.what) {
			case RecommendActivity.MSG_DISMISS_DIALOG:
				// Dismissing only a showing dialog turns a dismiss that arrives before the show,
				// or a second dismiss, into a no-op.
				if (activity.progressDialog != null) {
					if (activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
				}
				break;
			case RecommendActivity.MSG_DATA_LOADED:
				activity.listView.setAdapter(activity.adapter);
				break;
			case RecommendActivity.MSG_LOAD_FAILED:
				Toast t = Toast.makeText(activity, "网络连接异常,请检查网络连接",
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
				break;
			case RecommendActivity.MSG_SHOW_DIALOG:
				activity.progressDialog = activity.createProgressDialog();
				if (activity.progressDialog != null) {
					activity.progressDialog.show();
				}
				break;
			}
    	}catch(Exception ex){}
    }
}
