/*
 * Closes the shared delete confirmation dialog held by the adapter and leaves the album untouched.
 */
package com.weldator.staralbum;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
	final AlbumMenuListener menu;

	DeleteCancelListener(AlbumMenuListener menu) {
		this.menu = menu;
	}

	public void onClick(View v) {
		menu.adapter.dialog.dismiss();
	}
}
