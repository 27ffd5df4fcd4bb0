package com.weldator.staralbum.selected.CopyOfAnd.gallery;

/**
 * A list of images; getItem gives the same Item for the same position, and null outside the
 * list or once it is closed.
 */
public interface AlbumSource {
    int getCount();

    Item getItem(int position);

    void refresh();

    void close();
}
