/*
 * Keeps one application-wide session whose name is the resource path at index 0 from SlideShow.
 * getInstance returns null until init runs, and later init calls keep the first session.
 */
package com.weldator.staralbum;

import android.content.Context;

import com.weldator.staralbum.cache.SlideShow;

public class AppSession {

    private static AppSession instance = null;

    private String name;
    
    public static AppSession getInstance() {
        return instance;
    }

    /** The default music is the first bundled track, copied to local storage. */
    static void init(Context context) {
        if (instance == null) {
            AppSession session = new AppSession();
            session.name = SlideShow.getInstance(context).getResPath(0);
            instance = session;
        }
    }
    
    public String getName() {
        return name;
    }
    
}
