package com.weldator.staralbum;

import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class VideoGridDeleteListener implements View.OnClickListener {
	final VideoGridActivity activity;

	VideoGridDeleteListener(VideoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < activity.s.length; i++) {
			if (activity.s[i] && activity.cursor.moveToPosition(i)) {
				paths.add(activity.cursor.getString(activity.cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
			}
		}
		for (String path : paths) {
			new File(path).delete();
			activity.deleteFromMediaStore(path);
		}
		activity.cursor.requery();
		activity.leaveEditMode();
		activity.bindAdapter();
		if (activity.cursor.getCount() == 0) {
			activity.findViewById(R.id.no_video).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.gridview).setVisibility(View.GONE);
			activity.findViewById(R.id.button_edit).setVisibility(View.GONE);
		}
		activity.dialog.dismiss();
	}
}
