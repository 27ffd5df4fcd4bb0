package com.weldator.staralbum;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class VideoGridItemClickListener implements AdapterView.OnItemClickListener {
	final VideoGridActivity activity;

	VideoGridItemClickListener(VideoGridActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.inEditMode) {
			activity.s[position] = !activity.s[position];
			activity.adapter.notifyDataSetChanged();
			activity.updateDeleteButton();
		} else {
			activity.cursor.moveToPosition(position);
			Intent intent = new Intent(activity, VideoDetailsActivity.class);
			intent.putExtra("video_id", String.valueOf(
					activity.cursor.getLong(activity.cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))));
			activity.startActivity(intent);
		}
	}
}
