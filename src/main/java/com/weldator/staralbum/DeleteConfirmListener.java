/*
 * Deletes the saved album behind the menu's row, removes it from the shared list and tells the
 * list view to dismiss that row. With two or fewer rows nothing is deleted, but the dialog still
 * closes.
 */
package com.weldator.staralbum;

import android.view.View;

import com.weldator.staralbum.Data.Album;

class DeleteConfirmListener implements View.OnClickListener {
	final AlbumMenuListener menu;

	DeleteConfirmListener(AlbumMenuListener menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		if (menu.adapter.albums.size() > 2) {
			Album.delete(menu.adapter.context, menu.adapter.albums.get(menu.position).path);
			menu.adapter.albums.remove(menu.position);
			menu.adapter.listView.dismiss(menu.position);
			menu.adapter.listView.closeOpenedItems();
		}
		menu.adapter.dialog.dismiss();
	}
}
