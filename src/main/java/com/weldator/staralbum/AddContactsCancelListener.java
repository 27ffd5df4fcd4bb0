/*
 * Closes the add-contacts activity's share dialog when its cancel button is clicked, and leaves
 * the activity open.
 */
package com.weldator.staralbum;

import android.view.View;

class AddContactsCancelListener implements View.OnClickListener {
		final AddContactsActivity activity;

		AddContactsCancelListener(AddContactsActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.shareDialog.dismiss();
		}
	}
