/*
 * Two decode permissions; BitmapManager refuses decoding only on CANCEL.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

enum DecodeState {
        CANCEL, ALLOW
}
