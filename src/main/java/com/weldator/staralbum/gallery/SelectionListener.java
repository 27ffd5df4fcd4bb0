/*
 * Callback that receives the new selected-item count after each change.
 */
package com.weldator.staralbum.gallery;

public interface SelectionListener {
public void onSelectionChanged(int newCount);
}
