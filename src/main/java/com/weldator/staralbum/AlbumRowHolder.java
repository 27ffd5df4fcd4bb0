/*
 * Holds the title, count, date, thumbnail and mark views of one row built by VideoListAdapter, for
 * view reuse.
 */
package com.weldator.staralbum;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumRowHolder {
    TextView titleView;
    TextView countView;
    TextView dateView;
    ImageView thumbView;
    ImageView markView;
    final VideoListAdapter adapter;

    AlbumRowHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
  }
