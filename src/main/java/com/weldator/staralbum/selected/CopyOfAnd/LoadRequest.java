/*
 * Pairs an item with its cache slot index and optional callback. LoadLoop builds requests with a
 * null callback when preloading.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.Item;

/**
* Holds information about a pending request for a image.
*/
class LoadRequest {
    Item state;
    LoadCallback listener;
    int index;
    
    LoadRequest(Item state, LoadCallback listener, int index) {
        this.state = state;
        this.listener = listener;
        this.index = index;
    }
}
