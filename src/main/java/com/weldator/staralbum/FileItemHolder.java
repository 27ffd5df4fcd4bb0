/*
 * Caches a list row's title and subtitle views plus the file path bound to that row.
 */
package com.weldator.staralbum;

import android.widget.TextView;

class FileItemHolder {
	TextView titleView;
	TextView subtitleView;
	String path;
	final FileManager fileManager;

	FileItemHolder(FileManager fileManager) {
		this.fileManager=fileManager;
	}
}
