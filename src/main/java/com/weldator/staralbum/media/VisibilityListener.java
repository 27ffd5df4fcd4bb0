/*
 * Callback told whether the system bars just became visible or hidden.
 */
package com.weldator.staralbum.media;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
