/*
 * Keeps one process-wide list of local paths for the images under the asset folder biimage,
 * copying each asset to external storage on demand. The constructor lists the assets and treats
 * the app's version code being above the stored image version as a fresh install. When the local
 * image folder already exists, it wipes that folder after an update, copies every asset again and
 * records the new version. getImagePath fills the path list in index order, so asking for index n
 * copies every missing asset up to n.
 */
package com.weldator.staralbum.cache;

import android.content.Context;
import android.os.Environment;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.weldator.staralbum.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCache {
    static private ImageCache instance;
    private Context context;
    private String basePath;
    private String[] assetNames;
    private ArrayList<String> paths = new ArrayList<String>();
    private int lastResVersion;

    private ImageCache(Context context) {
        this.context = context.getApplicationContext();

        SharedPreferences prefs = this.context.getSharedPreferences("SlideShow_Data", 0);
        lastResVersion = prefs.getInt("pref_last_image_res_version", 0);
        // Defaults to 1 if the package lookup fails, so a stored version of 0 still counts as a
        // fresh install.
        int curBundledResVersion = 1;
        boolean isFreshInstall = true;
        try {
            curBundledResVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch(PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        isFreshInstall = (curBundledResVersion > lastResVersion) ? true : false;

        // first check for assets
        try
        {
            assetNames = this.context.getAssets().list("biimage");
        }
        catch(IOException ioe)
        {
            ioe.printStackTrace();
        }

        // no bundled images: keep an empty list
        if(assetNames == null)
        {
            assetNames = new String[0];
        }
        else
        {
            for(int i = 0; i < assetNames.length; i++)
            {
                // Prefixes the folder so each entry is a full asset path, e.g. a.jpg becomes
                // biimage/a.jpg, used both to open the asset and as the path under basePath.
                assetNames[i] = "biimage" + "/" + assetNames[i];
            }
        }

        String path = getImagePath(0,isFreshInstall);
        if(path != null && path.length() > 0) {
        }
        
        // When at least one asset exists, the getImagePath call above has already set basePath
        // through toLocalPath; this covers the case of no assets.
        if (basePath == null)
            basePath = new String(Environment.getExternalStorageDirectory().getPath() + "/StarAlbum/") + this.context.getString(R.string.app_name).trim() + "/";

        // when the local image folder exists, clear it after an update and make sure every asset is copied
        File slideShowFile = new File(basePath + "biimage");
        // The stored version is only updated when this folder already existed as a directory.
        if (slideShowFile.exists()) {
            if(slideShowFile.isDirectory()) {
                // After an update, the old copies and cached paths are dropped so the loop below
                // rebuilds them from the new assets.
                if(isFreshInstall) {
                    deleteRecursive(slideShowFile);
                    paths.clear();
                }

                for(int i = 0; i < assetNames.length; ++i) {
                    getImagePath(i, isFreshInstall);
                }
                if(isFreshInstall) {
                    prefs.edit().putInt("pref_last_image_res_version", curBundledResVersion).commit();
                }
            }
        }
    }
    /**
     * Deletes depth first, since a directory must be empty before it can be deleted. Missing paths
     * are ignored, and a null listFiles result is treated as an empty folder.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()){
            return;
        }
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        }
        else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files == null || files.length == 0) {
                fileOrDirectory.delete();
            } else {
                for (File child : files) {
                    deleteRecursive(child);
                }
                fileOrDirectory.delete();
            }
        }
    }

    static public ImageCache getInstance(Context context) {
        if(context == null) {
            return null;
        }
        synchronized("ImageManager") {
            if (instance == null)
                instance = new ImageCache(context);
            return instance;
        }
    }
    
    private String toLocalPath(String assetPath) {
        if (basePath == null)
            basePath = new String(Environment.getExternalStorageDirectory().getPath() + "/StarAlbum/") + context.getString(R.string.app_name).trim() + "/";
        return basePath + assetPath;
    }
    
    /**
     * Returns null for an index out of range. If fewer than index+1 paths are cached, it copies
     * the assets from the first uncached one up to index, always recopying when isFreshInstall is
     * true, and returns the last path added in that pass. Otherwise it returns the cached entry.
     */
    public String getImagePath(int index, boolean isFreshInstall) {
        String path = null;
        if(index < 0 || index >= assetNames.length) {
            return path;
        }
        int size;
        synchronized(assetNames) {
            size = paths.size();
        }
        if (size <= index) {
            for (int i = size; i <= index; i++) {
                File file = new File(toLocalPath(assetNames[i]));
                if (isFreshInstall || !file.exists())
                    AssetCopier.copyAsset(context, assetNames[i], file);
                // A failed copy adds no entry, so the list then holds fewer entries than indices
                // walked and later entries sit at lower positions.
                if (file.exists()) {
                    path = file.getAbsolutePath();
                    synchronized(paths) {
                        paths.add(path);
                    }
                }
            }
        } else {
            synchronized(paths) {
                path = paths.get(index);
            }
        }
        return path;
    }
    
    public ArrayList<String> getPaths() {
        synchronized(paths) {
        return new ArrayList<String>(paths);
        }
    }
}
