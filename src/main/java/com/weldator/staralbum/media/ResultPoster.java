/*
 * Runs on the request's handler and hands the finished bitmap from its task to the target
 * drawable.
 */
package com.weldator.staralbum.media;

import com.weldator.staralbum.ui.ImageDrawable;

class ResultPoster implements Runnable {
    final BitmapTask task;
    final ImageDrawable view;
    
    ResultPoster(BitmapTask task, ImageDrawable view) {
        this.task = task;
        this.view = view;
    }
    
    public void run() {
        view.setBitmap(task.result);
    }
}
