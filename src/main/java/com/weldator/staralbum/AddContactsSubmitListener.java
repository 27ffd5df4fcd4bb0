/*
 * On submit, shows a short toast, closes the share dialog and finishes the add-contacts activity,
 * without sending anything itself.
 */
package com.weldator.staralbum;

import android.view.View;
import android.widget.Toast;

class AddContactsSubmitListener implements View.OnClickListener {
		final AddContactsActivity activity;

		AddContactsSubmitListener(AddContactsActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Toast.makeText(activity, "相册数据正在上传到服务器！", Toast.LENGTH_SHORT).show();
			activity.shareDialog.dismiss();
			activity.finish();
		}
	}
