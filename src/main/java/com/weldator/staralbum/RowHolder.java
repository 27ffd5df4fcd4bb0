/*
 * Caches one row's label view for an AlbumListAdapter.
 */
package com.weldator.staralbum;

import android.widget.TextView;

class RowHolder {
	
	final AlbumListAdapter owner;
	RowHolder(AlbumListAdapter albumListAdapter) {
		owner=albumListAdapter;
	}
	TextView label;
}
