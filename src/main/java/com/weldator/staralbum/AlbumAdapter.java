/*
 * Binds album rows for the swipe list view. Each row reuses an AlbumItemHolder through the view
 * tag, then shows the name, count, formatted date and a cover. Covers load through ThumbnailLoader
 * on this adapter's handler, with a cropped default bitmap as the fallback; a video cover is
 * instead built synchronously. The list is the same one AlbumListActivity rebuilds, where rows 0
 * and 1 are fixed entries and row 2 may be the video entry. Those rows hide their menu views and
 * get overlay frames. Every row's edit, delete and add-contacts buttons get an AlbumMenuListener
 * with action 0, 1 or 2.
 */
package com.weldator.staralbum;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.staralbum.media.ThumbnailLoader;
import com.weldator.staralbum.swipelistview.SwipeListView;
import com.weldator.staralbum.ui.ImageDrawable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	Context context = null;
	/**
	 * Delete confirmation dialog shared by all rows; AlbumMenuListener builds a new one only when
	 * this is null or not showing.
	 */
	Dialog dialog = null;
	SwipeListView listView;
	private final Handler handler;
	/**
	 * Same list instance the activity clears and refills, so notifyDataSetChanged after a reload
	 * is enough to redraw.
	 */
	List<AlbumInfo> albums;
	private int thumbWidth;
	private int thumbHeight;
	private int titleMaxWidth;
	private Bitmap defaultThumb;

	public AlbumAdapter(Context context, List<AlbumInfo> albums,SwipeListView listView) {
		this.context = context;
		this.listView = listView;
		handler = new Handler();
		this.albums = albums;
		thumbWidth = context.getResources().getDimensionPixelSize(R.dimen.list_item_thumb_width);
		thumbHeight = context.getResources().getDimensionPixelSize(R.dimen.list_item_thumb_height);
		titleMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.list_item_title_max_width);
		defaultThumb = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.destop_title_noshow); 
		// Crops the top-left corner to thumbnail size; the drawable must be at least thumbWidth by
		// thumbHeight pixels or createBitmap throws.
		defaultThumb = Bitmap.createBitmap(defaultThumb, 0, 0, thumbWidth, thumbHeight);
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public int getCount() {
		return albums.size();
	}

	public View getView(final int position, View view, ViewGroup parent) {
		AlbumItemHolder holder;
		ImageDrawable thumb = null;
		// A recycled row already carries its holder as the tag, so findViewById runs only when a
		// row view is first inflated.
		if (null == view) {
			holder = new AlbumItemHolder(this);
			view = View.inflate(this.context, R.layout.album_list_item, null);

			holder.titleView = (TextView) view.findViewById(R.id.album_title);
			holder.countView = (TextView) view.findViewById(R.id.album_count);
			holder.dateView = (TextView) view.findViewById(R.id.album_date);
			holder.thumbView = (ImageView) view.findViewById(R.id.album_thumb);
			holder.itemLayout = (RelativeLayout) view
					.findViewById(R.id.item_main_relativelayout);
			holder.editButton = (ImageButton) view
					.findViewById(R.id.item_main_edit_button);
			holder.deleteButton = (ImageButton) view
					.findViewById(R.id.item_main_delete_button);
			
			holder.addContactsButton = (ImageButton) view
				.findViewById(R.id.item_main_add_contents_button);

			holder.markView = (ImageView) view
					.findViewById(R.id.item_main_mark_view);
			view.setTag(holder);
		} else {
			holder = (AlbumItemHolder) view.getTag();
		}

		
		String title = albums.get(position).name;
		// Width is measured with a new default Paint; only a title wider than titleMaxWidth clamps
		// the view, both through setWidth and the layout params.
		if (!TextUtils.isEmpty(title)) {
			Paint paint = new Paint();
			int textWidth = (int) paint.measureText(title);

			if (textWidth > titleMaxWidth) {
				holder.titleView.setWidth(titleMaxWidth);
				ViewGroup.LayoutParams lp = holder.titleView.getLayoutParams();
				lp.width = titleMaxWidth;
				holder.titleView.setLayoutParams(lp);
			}

			holder.titleView.setText(title);
		}

		holder.countView.setVisibility(View.VISIBLE);
		holder.countView.setText("(" + albums.get(position).count + ")");
		// Rows 0 and 1, and row 2 when its path is "video", hide the item layout and mark. For
		// example, with a video entry present, rows 0 to 2 hide them and row 3 onward shows them.
		if (position < 2 || (position == 2 && albums.get(position).path.equals("video"))) {
			holder.itemLayout.setVisibility(View.GONE);
			holder.markView.setVisibility(View.GONE);
			
		} else {
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.markView.setVisibility(View.VISIBLE);
		}

		long dateModified = albums.get(position).dateModified;
		// dateModified is in milliseconds, because loadAlbums multiplies provider seconds by 1000;
		// zero or less clears the text so a recycled row shows no stale date.
		if (dateModified > 0) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(dateModified);
			DateFormat formatter = new SimpleDateFormat(context.getResources().getString(R.string.dateFormat));
			holder.dateView.setText(formatter.format(cal.getTime()));
		} else {
			holder.dateView.setText("");
		}
		
		String coverPath = albums.get(position).coverPath;
		 // The video row is skipped here because its cover is a video file, which is decoded
		 // separately below.
		 if (!TextUtils.isEmpty(coverPath) && !(position == 2 && albums.get(position).path.equals("video"))) {				
		    thumb = ThumbnailLoader.getThumbnail(handler, coverPath,thumbWidth, thumbHeight, defaultThumb);				    	
		}
		 
		 // Rows 0 and 1 put the loaded cover in the background and draw a frame resource on top of
		 // it.
		 if (position == 0) {
	        	if (thumb != null) {
	        		holder.thumbView.setBackgroundDrawable(thumb);
	        	}
	        	holder.thumbView.setImageResource(R.drawable.desktop_pic_large_bg);
	        } else if (position == 1) {
	        	if (thumb != null) {
	        		holder.thumbView.setBackgroundDrawable(thumb);
	        	}
	        	holder.thumbView.setImageResource(R.drawable.desktop_pic_camera_bg);
	        }else if (position == 2 && albums.get(position).path.equals("video")) {
				if (!TextUtils.isEmpty(coverPath)) {

					// Runs on the UI thread for every bind of the video row: a micro-kind frame is
					// extracted, then cropped to the thumbnail size.
					Bitmap bitmap = ThumbnailUtils
							.createVideoThumbnail(coverPath,
									Images.Thumbnails.MICRO_KIND);

					bitmap = ThumbnailUtils.extractThumbnail(bitmap,
							thumbWidth, thumbHeight);

					BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
					
					holder.thumbView.setBackgroundDrawable(bitmapDrawable);
				}

				holder.thumbView.setImageResource(R.drawable.desktop_pic_video_bg);
			}else {
				// Clears any background left by a recycled fixed row, so saved albums show only
				// their own cover.
				holder.thumbView.setBackgroundDrawable(null);
				if (!TextUtils.isEmpty(coverPath)) {
					holder.thumbView.setImageDrawable(thumb);
				} else {
					holder.thumbView.setImageDrawable(null);
				}
			}
		 
		// New listeners on each bind, so each captures the position of the row currently shown.
		holder.editButton.setOnClickListener(new AlbumMenuListener(this,
				position, 0));
		holder.deleteButton.setOnClickListener(new AlbumMenuListener(this,
				position, 1));
		holder.addContactsButton.setOnClickListener(new AlbumMenuListener(this,
				position, 2));
		
		return view;
	}

}
