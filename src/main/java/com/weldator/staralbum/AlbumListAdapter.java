/*
 * Adapts a list of FileItem entries into list rows that each show the item's title. Inflated rows
 * are reused through a RowHolder kept in the view's tag. The row whose path equals the selected
 * name given at construction gets the selected background, and every other row gets the default
 * list background.
 */
package com.weldator.staralbum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    
    private LayoutInflater inflater = null;
    
    List<FileItem> albums = null;
    
    private String selectedName = null;
    
    public AlbumListAdapter(Context context, List<FileItem> albums, String selectedName) {
        inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.selectedName = selectedName;
    }
    
    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        RowHolder holder = null;
        // A new row is inflated only when no recycled view is passed in; otherwise its holder
        // comes back from the tag set in this branch.
        if (view == null) {
            view = inflater.inflate(R.layout.listview_item, null);
            holder = new RowHolder(this);
            holder.label = (TextView) view.findViewById(R.id.title);
            view.setTag(holder);
        } else {
            holder = (RowHolder) view.getTag();
        }
        
        FileItem item = albums.get(position);
        if (item != null) {
            String path = item.path;
            // Highlighting needs the selected name and the path to be non-empty and equal. Every
            // other row has its background reset, because a recycled row may still carry an
            // earlier highlight.
            if(!TextUtils.isEmpty(selectedName) && !TextUtils
                    .isEmpty(path) && path.equals(selectedName)) {
                view.setBackgroundResource(R.color.bg_selected);
            } else {
                view.setBackgroundResource(R.drawable.listview_bg);
            }
            
            String title = item.title;
            // An empty title leaves the label unchanged, so a recycled row keeps the text it
            // showed before.
            if (!TextUtils.isEmpty(title)) {
                holder.label.setText(title);
            }
        }
        return view;
    }
    
}
