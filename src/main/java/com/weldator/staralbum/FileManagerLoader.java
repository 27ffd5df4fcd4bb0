/*
 * Loads the folder data, then sends message 0 so the handler shows the result.
 */
package com.weldator.staralbum;

class FileManagerLoader implements Runnable{
	final FileManager activity;
	FileManagerLoader(FileManager fileManager) {
    	activity=fileManager;
	}

	@Override
	public void run() {
		activity.loadFolders();
		activity.handler.sendEmptyMessage(0);
	}
}
