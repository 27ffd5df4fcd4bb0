/*
 * An album source with no items: the count is zero, every position gives null, and refresh does
 * nothing.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.Item;

class NullImageSource implements AlbumSource {

    @Override
    public void refresh() {
        
    }

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Item getItem(int position) {
		return null;
	}

	@Override
	public void close() {
	}
}
