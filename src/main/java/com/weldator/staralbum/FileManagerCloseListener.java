/*
 * Click handler that closes the FileManager activity it was built with by calling finish.
 */
package com.weldator.staralbum;

import android.view.View;

class FileManagerCloseListener implements View.OnClickListener{
	final FileManager activity;
	FileManagerCloseListener(FileManager fileManager) {
		activity=fileManager;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
