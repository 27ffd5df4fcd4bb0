package com.weldator.recommend;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler{
	final RecommendActivity activity;

    ActivityHandler(RecommendActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg){
    	try{
			switch (msg.what) {
			case 1: // dismiss dialog
				if (activity.progressDialog != null) {
					if (activity.progressDialog.isShowing()) {
						activity.progressDialog.dismiss();
					}
				}
				break;
			case 123: // data loaded
				activity.listView.setAdapter(activity.adapter);
				break;
			case 3: // show dialog
				activity.progressDialog = activity.createProgressDialog();
				if (activity.progressDialog != null) {
					activity.progressDialog.show();
				}
				break;
			}
    	}catch(Exception ex){}
    }
}
