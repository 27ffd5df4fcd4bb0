/*
 * Holds the bundled music tracks and hands out local copies of them on external storage, stepping
 * through them with next and previous. getResPath copies tracks lazily in index order and records
 * each local path in resPaths. A parallel asset list, empty here, is filled the same way by
 * getAssetPath and looked up by position from getAssetPathFor. The current track position lives in
 * index, which starts at 0.
 */
package com.weldator.staralbum.cache;

import android.content.Context;
import android.os.Environment;

import com.weldator.staralbum.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SlideShow {
    static private SlideShow instance;

    private Context context;
    private String basePath;

    // asset names are the names of files in the assets directory
    private String[] assetNames, resNames;

    private ArrayList<String> assetPaths = new ArrayList<String>();
    private ArrayList<String> resPaths = new ArrayList<String>();
    
    private int index;
    boolean forceCopy;

    /**
     * Returns null until getInstance(Context) has run.
     */
    public static SlideShow getInstance() {
        return instance;
    }

    /** The bundled music: the tracks in the assets' music folder, the first one the default. */
    public static SlideShow getInstance(Context context) {
        if (instance == null) {
            SlideShow slideShow = new SlideShow();
            slideShow.context = context.getApplicationContext();
            String[] names;
            try {
                names = slideShow.context.getAssets().list("music");
            } catch (IOException e) {
                // A listing failure leaves an empty track list, so getResPath, next and previous
                // then return null.
                names = new String[0];
            }
            slideShow.resNames = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                slideShow.resNames[i] = "music/" + names[i];
            }
            slideShow.assetNames = new String[0];
            instance = slideShow;
        }
        return instance;
    }



    private String toLocalPath(String assetPath) {
        if (basePath == null)
            basePath = new String(Environment.getExternalStorageDirectory().getPath() + "/StarAlbum/")  + context.getString(R.string.app_name).trim() + "/";
        return basePath + assetPath;
    }


    /**
     * Finds the position of a local track path in resPaths and returns the asset path at that same
     * position, or null when the track path is not listed.
     */
    public String getAssetPathFor(String resPath) {
        int i = 0;
        String assetPath = null;

        synchronized(resPaths) {
            i = resPaths.indexOf(resPath);
        }

        if (i >= 0) {
            synchronized(assetPaths) {
            assetPath = assetPaths.get(i);
            }
        }

        return assetPath;
    }

    /**
     * Synchronized on the instance so two callers cannot copy the same tracks at once. An existing
     * local copy is never overwritten; only missing files are copied.
     */
    public synchronized String getResPath(int index) {
        String path = null;
        
        if(index < 0 || index >= resNames.length) {
            return path;
        }
        
        int size;
        synchronized(resPaths) {
            size = resPaths.size();
        }

        if (size <= index) {
            
            for(int i = size; i <= index; ++i) {
                File file = new File(toLocalPath(resNames[i]));
                if (!file.exists())
                    AssetCopier.copyAsset(context, resNames[i], file);
                if (file.exists()) {
                    path = file.getAbsolutePath();
                    synchronized(resPaths) {
                        resPaths.add(path);
                    }
                }
            }
            // Brings the asset list up to the same index; with no asset names this returns null at
            // once.
            getAssetPath(index);
        } else {
            synchronized(resPaths) {
                path = resPaths.get(index);
            }  
        }
        return path;
    }
    
    public synchronized String getAssetPath(int index) {
        String path = null;

        if(index < 0 || index >= assetNames.length) {
            return path;
        }
        int i;
        synchronized(assetPaths) {
            i = assetPaths.size();
        }

        if (i <= index) {
                for(; i <= index; ++i) {
                File file = new File(toLocalPath(assetNames[i]));
                // When forceCopy is set, existing files are copied again.
                if (forceCopy || !file.exists())
                    AssetCopier.copyAsset(context, assetNames[i], file);
                if (file.exists()) {
                    path = file.getAbsolutePath();
                    synchronized(assetPaths) {
                        assetPaths.add(path);
                    }
                }
            }
        } else
            synchronized(assetPaths) {
                path = assetPaths.get(index);
            }
        return path;
    }
    
    /**
     * Steps back one track, wrapping from the first track to the last; e.g. with 3 tracks index 0
     * becomes 2, and with none it becomes -1, which yields null.
     */
    public String previous() {
        if (index == 0) {
            index = resNames.length - 1;
        } else {
            --index; 
        }
        
        return getResPath(index);
    }

    /**
     * Steps forward, wrapping after the last track; e.g. with 3 tracks index 2 becomes 0.
     */
    public String next() {
        if (index >= (resNames.length -1)) {
            index = 0;
        } else {
            ++index;
        }
        
        return getResPath(index);
    }

}
