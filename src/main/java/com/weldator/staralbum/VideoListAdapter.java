package com.weldator.staralbum;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.staralbum.media.ThumbnailLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The recorded videos, one grid cell each: thumbnail, title, length and date; in edit mode a
 * mark shows on the selected ones.
 */
class VideoListAdapter extends BaseAdapter {
	private final VideoGridActivity activity;
	private final Cursor cursor;
	private final boolean[] selected;
	private final Handler handler = new Handler();
	private final Bitmap defaultThumb;
	private final int thumbWidth, thumbHeight;

	VideoListAdapter(VideoGridActivity activity, Cursor cursor, boolean[] selected) {
		this.activity = activity;
		this.cursor = cursor;
		this.selected = selected;
		defaultThumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.destop_title_noshow);
		thumbWidth = activity.getResources().getDimensionPixelSize(R.dimen.list_item_thumb_width);
		thumbHeight = activity.getResources().getDimensionPixelSize(R.dimen.list_item_thumb_height);
	}

	@Override
	public int getCount() {
		return cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		cursor.moveToPosition(position);
		return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
	}

	@Override
	public long getItemId(int position) {
		cursor.moveToPosition(position);
		return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AlbumRowHolder holder;
		if (view == null) {
			view = View.inflate(activity, R.layout.video_grid_item, null);
			holder = new AlbumRowHolder(this);
			holder.titleView = (TextView) view.findViewById(R.id.video_title);
			holder.countView = (TextView) view.findViewById(R.id.video_length);
			holder.dateView = (TextView) view.findViewById(R.id.video_time);
			holder.thumbView = (ImageView) view.findViewById(R.id.video_preview);
			holder.markView = (ImageView) view.findViewById(R.id.video_preview_mask);
			view.setTag(holder);
		} else {
			holder = (AlbumRowHolder) view.getTag();
		}
		cursor.moveToPosition(position);
		String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
		// RecordDialog appends "-yyyy-MM-dd-HH-mm-ss" and the extension to the album's name
		int cut = name == null ? -1 : name.replaceFirst("-\\d{4}(-\\d\\d){5}(\\.\\w+)?$", "").length();
		holder.titleView.setText(cut > 0 ? name.substring(0, cut) : name);
		int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
		holder.countView.setText(duration / 1000 + activity.getString(R.string.second));
		long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
		holder.dateView.setText(new SimpleDateFormat(activity.getString(R.string.dateFormat)).format(new Date(1000 * date)));
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
		holder.thumbView.setImageDrawable(ThumbnailLoader.getThumbnailAsync(handler, path, thumbWidth, thumbHeight, defaultThumb));
		holder.markView.setVisibility(activity.inEditMode && selected[position] ? View.VISIBLE : View.GONE);
		return view;
	}
}
