/*
 * Renders rows of an audio media cursor as list items that show a title and an artist-album
 * subtitle. newView inflates the music_item layout for each new row view and caches its two text
 * views in a FileItemHolder set as the view's tag. bindView then fills those views and the
 * holder's path from the current cursor row.
 */
package com.weldator.staralbum;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

class FileCursorAdapter extends CursorAdapter {
	private int selectedPosition = -1;
	final FileManager fileManager;

	FileCursorAdapter(FileManager fileManager, Context context, Cursor c, int flags) {
		super(context, c);
		this.fileManager=fileManager;
	}

	public void setSelection(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		FileItemHolder holder = new FileItemHolder(fileManager);
		View v = LayoutInflater.from(context).inflate(R.layout.music_item, null);
		holder.titleView = (TextView) v.findViewById(R.id.music_title);
		holder.subtitleView = (TextView) v.findViewById(R.id.music_subtitle);
		v.setTag(holder);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		FileItemHolder holder = (FileItemHolder) view.getTag();
		// Each column lookup throws IllegalArgumentException when the cursor lacks that column, so
		// the cursor must include the title, album, artist and data columns.
		String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
		String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
		String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		holder.titleView.setText(title);
		// With artist A and album B the subtitle reads A-B.
		holder.subtitleView.setText(artist + "-" + album);
		holder.path = path;
	}

}
