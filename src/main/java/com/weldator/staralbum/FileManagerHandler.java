/*
 * On any message, hides the loading view, shows the list and installs its adapter: a new
 * AlbumListAdapter over the loaded folders when listType is 0, otherwise the prepared music
 * adapter.
 */
package com.weldator.staralbum;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FileManagerHandler extends Handler{
	
	final FileManager activity;
	FileManagerHandler(FileManager fileManager) {
		activity=fileManager;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingLayout.setVisibility(View.GONE);
		activity.getListView().setVisibility(View.VISIBLE);
		if (activity.listType == 0) {

			activity.setListAdapter(new AlbumListAdapter(activity, activity.folders, activity.selectedDir));
		} else {
			activity.setListAdapter(activity.musicAdapter);
		}
		super.handleMessage(msg);
	}
}
