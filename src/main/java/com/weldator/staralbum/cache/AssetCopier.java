/*
 * Copies one bundled asset into a local file in 4 KB chunks, creating the parent folder first, and
 * returns whether the copy went through. The asset stream is opened, the folder and output stream
 * are prepared, the bytes are streamed, and then both streams are flushed, synced and closed.
 * Every failure is logged rather than thrown. A failure to open the asset, create the folder or
 * open the output file, or a read or write error, makes the result false. Errors from sync or
 * close are logged but leave the result true.
 */
package com.weldator.staralbum.cache;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SyncFailedException;

public class AssetCopier {

    public static boolean copyAsset(Context context, String assetPath, File localFile)
    {
        boolean success = true;
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(inputStream != null) {
            File localeFileDir = localFile.getParentFile();
            // A file with no parent path needs no folder; otherwise an existing folder or a
            // successful mkdirs lets the copy go on.
            boolean isDirExist = localeFileDir != null ? (localeFileDir.exists() || localeFileDir.mkdirs()) : true;
            if(isDirExist) {
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(localFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                if(outputStream != null) {
                    byte[] b = new byte[4096];
                    int len = -1;
                    try {
                        // read returns -1 at end of stream, and only the len bytes actually filled
                        // are written, so a short last chunk (say 100 of 4096) is not padded.
                        while ((len = inputStream.read(b)) != -1) {
                            outputStream.write(b, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    } finally {
                        try {
                            outputStream.flush();
                        } catch (IOException e1) {
                            // a failed flush is ignored; sync and close still run
                        } 
                        try {
                            // sync forces the written bytes to the device before closing; if sync
                            // throws, the two close calls after it are skipped.
                            outputStream.getFD().sync();
                            outputStream.close();
                            inputStream.close();
                        } catch (SyncFailedException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        
                    }
                }
                else {
                    // The output file could not be opened, so the finally block above never runs
                    // and the asset stream has to be closed here.
                    success = false;
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        
        return success;
    }
}
