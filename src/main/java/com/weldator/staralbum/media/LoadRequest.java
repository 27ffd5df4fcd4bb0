/*
 * Bundles what one thumbnail load needs: the source path, the target size, the drawable to fill
 * and the handler to post the result on. The constructor leaves requestId at 0.
 */
package com.weldator.staralbum.media;

import android.os.Handler;

import com.weldator.staralbum.ui.ImageDrawable;

class LoadRequest {
    Handler handler;
    ImageDrawable target;
    int width;
    int height;
    String path;
    int requestId;
    
    public LoadRequest(Handler handler, ImageDrawable target, String path, int width, int height) {
        this.handler = handler;
        this.target = target;
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
