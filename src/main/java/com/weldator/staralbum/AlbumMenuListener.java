/*
 * Handles one row's swipe-menu button. The adapter creates one listener per button with the row
 * position and an action code: 0 opens AlbumReviseActivity, 1 asks for delete confirmation, and 2
 * opens AddContactsActivity with the album's name. In every action the row's path is passed as the
 * album id.
 */
package com.weldator.staralbum;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weldator.staralbum.media.Analytics;

class AlbumMenuListener implements View.OnClickListener {
	final AlbumAdapter adapter;
	private int action;
	/**
	 * Row index at the time AlbumAdapter.getView bound this button; DeleteConfirmListener reads it
	 * too.
	 */
	int position;

	AlbumMenuListener(AlbumAdapter adapter, int position, int action) {
		this.adapter = adapter;
		this.action = 0;
		this.position = position;
		this.action = action;
	}

	public void onClick(View v) {
		if (action == 0) {
			editAlbum();
		} else if (action == 1) {
			deleteAlbum();
		}else if (action == 2) {
			Intent intent = new Intent(adapter.context,AddContactsActivity.class);
			intent.putExtra("name",adapter.albums.get(position).name);
			intent.putExtra("id",adapter.albums.get(position).path);
			adapter.context.startActivity(intent);
		}
	}

	private void editAlbum() {
		Analytics.trackEvent(adapter.context, "cp_click_edit_album");
		Intent intent = new Intent(adapter.context, AlbumReviseActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The path of a saved album is its id, which AlbumReviseActivity receives as "album_id".
		intent.putExtra("album_id", adapter.albums.get(position).path);
		adapter.context.startActivity(intent);

	}

	private void deleteAlbum() {
		// A new bottom dialog is built only when none is showing, so repeated taps don't stack
		// dialogs. Its confirm and cancel listeners reach it through adapter.dialog and this
		// listener's position.
		if (adapter.dialog == null || !adapter.dialog.isShowing()) {
			Analytics.trackEvent(adapter.context, "cp_click_delete_album");
			adapter.dialog = new Dialog(adapter.context,	R.style.LandSlideShowDialog);
			final View dialogView = View.inflate(adapter.context,
					R.layout.delete_dialog, null);
			TextView titleTextView = (TextView) dialogView
					.findViewById(R.id.DeleteDialogTitle);
			titleTextView.setText(R.string.delete_confirm);
			dialogView.findViewById(R.id.DeleteDlgOkBtn)
					.setOnClickListener(new DeleteConfirmListener(this));
			dialogView.findViewById(R.id.DeleteDlgCancelBtn)
					.setOnClickListener(new DeleteCancelListener(this));

			adapter.dialog.setContentView(dialogView);
			adapter.dialog.setCanceledOnTouchOutside(true);

			Window window = adapter.dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.popupAnimation);
			adapter.dialog.show();
		}
	}

}
