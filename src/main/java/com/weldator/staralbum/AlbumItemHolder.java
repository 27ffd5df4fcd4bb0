/*
 * Caches the views of one album_list_item row, so AlbumAdapter.getView reuses them through the
 * view tag instead of looking them up again.
 */
package com.weldator.staralbum;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

 class AlbumItemHolder {
	final AlbumAdapter adapter;
	TextView titleView;
    TextView countView;
    TextView dateView;
    ImageView thumbView;
    RelativeLayout itemLayout;
    ImageButton editButton;
    ImageButton deleteButton;
    ImageButton addContactsButton;
    ImageView markView;

    AlbumItemHolder(AlbumAdapter adapter) {
		this.adapter = adapter;
	}
  }
