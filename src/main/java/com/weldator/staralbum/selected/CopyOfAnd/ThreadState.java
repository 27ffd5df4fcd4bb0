/*
 * A mutable per-thread record for BitmapManager. It holds the Options of a running file decode,
 * whether a thumbnail fetch is in progress, and whether decoding is allowed, which defaults to
 * ALLOW.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.graphics.BitmapFactory;

/**
* Container to hold data we need to keep track of, for each thread that has
* decoded an image.
*/
class ThreadState {
   public BitmapFactory.Options options;
   public boolean decoding;

   public DecodeState state = DecodeState.ALLOW;

   public String toString() {
       String s;
       if (state == DecodeState.CANCEL) {
           s = "Cancel";
       } else if (state == DecodeState.ALLOW) {
           s = "Allow";
       } else {
           s = "?";
       }

       return "thread state = " + s + ", options = " + options;
   }

}
