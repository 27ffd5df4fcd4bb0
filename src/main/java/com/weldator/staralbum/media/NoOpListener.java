/*
 * Listener that ignores visibility changes, used as the default when none is set.
 */
package com.weldator.staralbum.media;

final class NoOpListener implements VisibilityListener {
    @Override
    public void onVisibilityChanged(boolean visible) {
    }
}
