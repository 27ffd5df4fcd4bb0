/*
 * Static helpers over the private SlideShow_Data preferences. Cut type, record images and record
 * size are stored and read as ints, with defaults 1, 200 and 20. getMusicDuration works out
 * seconds from the selected music. There are also public folder paths under the external storage
 * root and a random index helper.
 */
package com.weldator.staralbum.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import java.util.Random;

public class SlideShowSettings {

    /** The album store folder on external storage. */
    public static final String albumStoreDir = Environment
            .getExternalStorageDirectory() + "/album-store";

    /**
     * Unlike albumStoreDir, this ends with a slash, so a file name can be appended directly.
     */
    public static final String videoDir = Environment
            .getExternalStorageDirectory() + "/video/";

    /**
     * Returns a random index from 0 to 2; the argument is not used.
     * 
     * @param limit
     *            ignored
     * @return the random integer index
     */
    public static int randomIndex(int limit) {
        Random rand = new Random();
        int index = rand.nextInt(3);
        return index;
    }

    /**
     * commit writes synchronously before returning; its success result is not checked.
     */
    public static void setCutType(Context context, int n) {
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_record_cut_type", n);
        editor.commit();
    }
    
    /**
     * Returns 1 when no cut type has been stored.
     */
    public static int getCutType(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        return pref.getInt("pref_record_cut_type", 1);
    }
    
    public static void setRecordImages(Context context, int n) {
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_record_images", n);
        editor.commit();
    }
    
    /**
     * Returns 200 when nothing has been stored.
     */
    public static int getRecordImages(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        return pref.getInt("pref_record_images", 200);
    }

    public static void setRecordSize(Context context, int n) {
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_record_size", n);
        editor.commit();
    }
    
    /**
     * Returns 20 when nothing has been stored.
     */
    public static int getRecordSize(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        return pref.getInt("pref_record_size", 20);
    }
    
    public static int getMusicDuration(Context context) {
        return computeMusicDuration(context);
    }
    
    // Duration in seconds of the selected music; 185 for the default track, 300 if unknown.
    private static int computeMusicDuration(Context context) {
        int duration = 300;
        SharedPreferences pref = context.getSharedPreferences(
                "SlideShow_Data", Context.MODE_PRIVATE);
        // A value of 1 selects the default track and 2 a user file stored under the key
        // pref_muisc_uri; any other value leaves path null and the result at 300.
        int n = pref.getInt("pref_default_music", 1);
        if(n == 1) {
            duration = 185;
        } else {
            String path = null;
            if(n == 2) {
                // An unset key yields an empty path, which is still passed to the query.
                path = pref.getString("pref_muisc_uri", "");
            }
            if(path != null) {
                String[] columns = { Media._ID, Media.DURATION, Media.DATA };
                Cursor cursor = null;
                try {
                    // Looks up the audio row whose DATA column equals the path exactly; a
                    // SQLiteException leaves the duration at 300.
                    cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
                            columns, Media.DATA + "==?", new String[] { path }, null);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                // If no row matches, the duration stays at the 300-second default.
                if (cursor != null && cursor.moveToFirst()) {
                    long len = cursor.getLong(cursor
                            .getColumnIndexOrThrow(Media.DURATION));
                    cursor.close();
                    // The cast applies to len before the integer division, so 215000 milliseconds
                    // gives 215 seconds.
                    duration = (int) len / 1000;
                }
            }
        }
        return duration;
    }
    
}
