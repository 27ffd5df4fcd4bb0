/*
 * Collects image file paths from one source: the saved album whose id is in the static folder, or
 * the device's MediaStore images, cut to camera folders when folder is the camera-album key.
 * initialize creates one shared instance. Scans run on a ScanRunnable thread (start, or refresh
 * without sync) or on the caller's thread (reset, or refresh with sync), holding the lock on
 * paths. Every path except reset then sends message 0 to the handler if one is set. After each
 * scan, paths to missing or empty files are dropped, and getPaths returns a copy.
 */
package com.weldator.staralbum.Data;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weldator.staralbum.selected.CopyOfAnd.ImageManager;

import java.io.File;
import java.util.ArrayList;

public class ImageListLoader {
	
	/**
	 * Static and shared by all scans; initialize replaces it only while it is already non-null.
	 */
	private static Context context;
	
	private static ImageListLoader instance;
	
	/**
	 * Receives empty message 0 when a scan completes; null means nothing is told.
	 */
	static Handler handler;

	/** The folder. */
	static String folder = Environment.getExternalStorageDirectory().getPath();

	/** The scan thread. */
	private static Thread scanThread = null;

	// Buffer of image file paths (as absolute path names).
	ArrayList<String> paths = new ArrayList<String>();

	/**
	 * Set by start, and no method here clears it, so start launches at most one scan per instance;
	 * refresh is how later scans begin.
	 */
	boolean loading = false;

	/** The media scan column names. */
	private String[] projection = new String[] {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.BUCKET_ID,
		MediaStore.Images.Media.DATA,
	};

	/**
	 * Public DCIM directory path, used to collect fallback images for the camera album.
	 */
	private String dcimPath;

	/**
	 * Besides the instance field, this overwrites the static folder, context and handler that
	 * every scan reads.
	 */
	public ImageListLoader(Context context, Handler eventHandler, String path) {
	    dcimPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath();
	    folder = path;
	    this.context = context;
	    handler = eventHandler;
	}
	
	public static ImageListLoader getInstance() {
	    return instance;
	}

	/**
	 * The first call builds the instance. Later calls always replace the handler, but replace
	 * context and folder only when they are currently non-null, so a folder once set to null stays
	 * null through later calls.
	 */
	public static ImageListLoader initialize(Context context, Handler eventHandler, String path) {
	    if (instance == null) {
	        instance = new ImageListLoader(context, eventHandler, path);
	    } else {
	        // the latest caller takes the scans' reports: a new main screen gets them, and the
	        // wallpaper's null keeps them from a main screen in the background
	        handler = eventHandler;
	        if (ImageListLoader.context != null) {
	            ImageListLoader.context = context;
	        }
	        if (folder != null) {
	            folder = path;
	        }
	    }
	    return instance;
	}
	
	/**
	 * Needs a non-null folder; the background thread reports through the handler when done.
	 */
	public void start() {
	    if(!loading && folder != null) {
	        scanThread = new Thread(new ScanRunnable(this));
	        scanThread.start();
	        loading = true;
	    }
	}
	
	/**
	 * Switches to a new folder, stops and waits for any earlier scan thread, and empties the
	 * buffer so old results do not mix with new ones. It then scans either inline or on a new
	 * thread.
	 */
	public void refresh(String path, boolean sync) {
	    folder = path;
	    
	    if (scanThread != null) {
	        scanThread.interrupt();
	        joinScan();
	    }
	    if (paths != null) {
	        synchronized (paths) {
	            paths.clear();
            }
	    }
	    if (paths == null) {
            paths = new ArrayList<String>();
        }
	    if(sync) {
	        synchronized (paths) {
	            scan();
	        }
	        if (handler != null) {
	            handler.sendEmptyMessage(0);
	        }
	    } else {
	        scanThread = new Thread(new ScanRunnable(this));
	        scanThread.start();
	    }
	}
	
	/**
	 * Returns a copy, so callers may change it without touching the buffer being filled.
	 */
	public ArrayList<String> getPaths() {
	    return new ArrayList<String>(paths);
	}

	/**
	 * Rescans the current folder on the caller's thread, after stopping any scan thread, and sends
	 * no handler message.
	 */
	public void reset() {
		// Stop a running scan thread.
		if (scanThread != null) {
			scanThread.interrupt();
			joinScan();
		}
		if(paths == null) {
			paths = new ArrayList<String>();
		}
		synchronized (paths) {
			paths.clear();
			scan();
        }
	}

	/** Waits for the running scan, which does not stop when interrupted, so that two never fill paths at once. */
	private static void joinScan() {
		try {
			scanThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see that it was interrupted
			// while waiting.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Fills paths for the current folder; callers hold the lock on paths. An empty folder, "All"
	 * or the camera-album key queries MediaStore, and any other value is used as an album id.
	 */
	final void scan() {
		Cursor cur = null;
		if (!TextUtils.isEmpty(folder) && !folder.equals("All")
				&& !folder.equals(ImageManager.CAMERA_ALBUM)) {
			// The album's own image list, already limited to files that exist, replaces the
			// buffer; a missing album gives an empty list.
			Album data = new Album(context, folder);
			paths = data.getImages();
			if (paths == null) {
				paths = new ArrayList<String>();
			}
		} else {
			// Queries every external image with no selection; filtering happens row by row below.
			cur = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, null);
		}
		if (cur != null && cur.getCount() > 0) {
			ArrayList<String> links = new ArrayList<String>();
			String path = null;
			cur.moveToFirst();
			do {
				path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// Matching ignores case, so a path containing dcim/camera/ matches as well as
				// DCIM/Camera/.
				if (ImageManager.CAMERA_ALBUM.equals(folder)) {
					if (path.toUpperCase().contains(
							"DCIM/Camera/".toUpperCase())
							|| path.toUpperCase().contains(
									"DCIM/100ANDRO/".toUpperCase())) {
					    if(paths == null) {
					        paths = new ArrayList<String>();
					    }
						paths.add(path);
					}
					// Other DCIM images are the fallback when no camera images exist.
					if (path.contains(dcimPath)) {
						links.add(path);
					}
				} else {
					// For an empty folder or "All", every MediaStore row is kept.
					paths.add(path);
				}
			} while (cur.moveToNext());
			// Example: no camera-folder rows but five other images under DCIM gives those five as
			// the result.
			if (paths.isEmpty() && !links.isEmpty()) {
				paths = new ArrayList<String>(links);
			}
			links.clear();
		}
		if (cur != null) {
			cur.close();
		}
		// Bad paths are gathered first and removed afterwards, because removing while the for-each
		// loop runs would throw ConcurrentModificationException.
		if (paths != null && paths.size() > 0) {
		    ArrayList<String> errPaths = new ArrayList<String>();
		    try {
		        File f = null;
	            for (String str : paths) {
	                f = new File(str);
	                if (!f.exists() || f.length() <= 0) {
	                    errPaths.add(str);
	                }
	            }
	            paths.removeAll(errPaths);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
}
