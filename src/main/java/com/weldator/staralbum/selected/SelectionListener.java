/*
 * Receives the selected count after each selection change, and clear notices.
 */
package com.weldator.staralbum.selected;

public abstract interface SelectionListener {
    public abstract void onItemSelected(int idx);

    public abstract void onCleared();
}
