/*
 * A queued job that builds one thumbnail, either by decoding an image file at a reduced sample
 * size or by grabbing a frame from a video, then posts it to the requesting drawable through the
 * request's handler. Two static maps of soft references hold the drawables handed out per path.
 * Tasks are equal when their paths match, which lets the queue replace a pending task for the same
 * path.
 */
package com.weldator.staralbum.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.weldator.staralbum.ui.ImageDrawable;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BitmapTask implements Runnable {
	protected LoadRequest request = null;
	
	private boolean decodeFromFile = false;
	static final Map<String, SoftReference<ImageDrawable>> videoCache = new ConcurrentHashMap<String, SoftReference<ImageDrawable>>(); 
    static final Map<String, SoftReference<ImageDrawable>> decodedCache = new ConcurrentHashMap<String, SoftReference<ImageDrawable>>(); 

	Bitmap result = null;
	
	public BitmapTask(LoadRequest request, boolean decodeFromFile) {
		this.request = request;
		this.decodeFromFile = decodeFromFile;
	}
	
	/**
	 * Returns the decodedCache map, which ThumbnailLoader's video thumbnail loading uses.
	 */
	public static Map<String, SoftReference<ImageDrawable>> getVideoCache() {
		return decodedCache;
	}
	
	public static Map<String, SoftReference<ImageDrawable>> getDecodedCache() {
		return videoCache;
	}
	
	@Override
	public void run() {
		if (decodeFromFile) 
			result = decodeSampled(request.path, request.width, request.height);
		else 
			result = createVideoThumb(request.path, request.width, request.height);

		// Nothing is posted when decoding fails or there is no target, so the drawable keeps
		// whatever bitmap it already shows.
		if (result != null && request.target != null) {

			request.handler.post(new ResultPoster(this,request.target));
		}
	}
	
	/**
	 * Called when the queue drops this task, so the path's drawable is forgotten and the next
	 * request for that path builds a new task.
	 */
	public void removeFromCache() {
		videoCache.remove(request.path);
		decodedCache.remove(request.path);
    }
	
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof BitmapTask)) return false;
		// A task with no path equals nothing, not even itself.
		if (this.request.path == null) return false;

		return this.request.path.equals(((BitmapTask)other).request.path);
	}
	
	@Override
	public int hashCode() {
		if (TextUtils.isEmpty(request.path)) {
			return Integer.valueOf(request.requestId).hashCode();
		} else {
			return request.path.hashCode();
		}
	}
	
	private static Bitmap createVideoThumb(String videoFilePath, int width, int height) {
		Bitmap source = ThumbnailUtils.createVideoThumbnail(videoFilePath, MediaStore.Images.Thumbnails.MINI_KIND);
        Bitmap thumb = ThumbnailUtils.extractThumbnail(source, width, height);
        
        return thumb;
	}
	
	private static Bitmap decodeSampled(String photoPath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; 
        
        BitmapFactory.decodeFile(photoPath, options); 

        options.inJustDecodeBounds = false; 
     
        int destH = options.outHeight; 
        int destW = options.outWidth; 

        // width and height must be non-zero. Sampling uses the smaller shrink ratio so the decoded
        // image stays at least target size on both sides; e.g. 4000x3000 into 200x200 gives 20 and
        // 15, so 15. A ratio of 0 becomes 1.
        int hSampleSize = destH / height;
        int wSampleSize = destW / width;
        int sampleSize = hSampleSize < wSampleSize ? hSampleSize : wSampleSize;
        
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1; 
        
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options); 

        // Crops to the exact target size and recycles the intermediate bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

	/**
	 * Detaches the callback from every cached drawable still alive before clearing this map.
	 */
	public static void clearDecodedCache() {
	    for(SoftReference<ImageDrawable> value : videoCache.values()) {
            ImageDrawable image = value.get();
            if(image != null) {
                image.setCallback(null);
            }
	    }
	    videoCache.clear();
	}
	
	/**
	 * Same as above, for the other map.
	 */
	public static void clearVideoCache() {
	    for(SoftReference<ImageDrawable> value : decodedCache.values()) {
            ImageDrawable image = value.get();
            if(image != null) {
                image.setCallback(null);
            }
	    }
		decodedCache.clear();
	}

}
