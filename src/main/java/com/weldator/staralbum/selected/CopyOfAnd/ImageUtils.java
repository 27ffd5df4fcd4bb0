/*
 * Static bitmap helpers. decodeBitmap opens or takes a descriptor and reads only the image bounds.
 * It derives a power-of-two or multiple-of-eight inSampleSize from a minimum side and a pixel
 * budget. It then decodes for real through BitmapManager, so the decode can be cancelled per
 * thread. decodeThumbnail is a descriptor-only shortcut, rotate turns a bitmap about its center,
 * and the descriptor helpers swallow open and close errors.
 */
package com.weldator.staralbum.selected.CopyOfAnd;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.IOException;

public class ImageUtils {
	/**
     * Rotates the bitmap by the specified degree. If a new bitmap is created,
     * the original bitmap is recycled.
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        // Zero degrees or a null bitmap returns the input unchanged.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees, (float) b.getWidth() / 2,
                    (float) b.getHeight() / 2);
            try {
                Bitmap rotated = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap may return the same instance, and recycling it then would hand back
                // a recycled bitmap.
                if (b != rotated) {
                    b.recycle();
                    b = rotated;
                }
            } catch (OutOfMemoryError e) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return b;
    }
    
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        int initialSize = computeRawSampleSize(
            options, minSideLength, maxNumOfPixels);
    
        int roundedSize;
        // Example: an initialSize of 5 doubles 1, 2, 4, 8 and gives 8. An initialSize of 12 gives
        // (12 + 7) / 8 * 8 = 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) roundedSize <<= 1;
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        
        return roundedSize;
    }
    
    private static int computeRawSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest sample that keeps pixels within budget; for 4000x3000 with a
        // budget of 1,000,000, ceil(sqrt(12)) = 4. upperBound is the largest sample that keeps
        // both sides at least minSideLength; with 500 that is min(8, 6) = 6. A value of -1
        // disables either bound.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
    
        // When the minimum side cannot be kept within the pixel budget, the budget wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
    
        // With both limits set, the largest allowed sample is returned; in the example 6, which
        // computeSampleSize rounds to 8.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
    
    /**
     * Assert if expression is false.
     */
    public static void assertTrue(boolean b) {
    	// Throws regardless of whether Java assertions are enabled.
    	if (!b) throw new AssertionError();
    }
    
    /**
     * Close the file if it is not null.
     */
    public static void closeDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            // Any Throwable from close is ignored.
            try {
                descriptor.close();
            } catch (Throwable tr) {
                // ignore
            }
        }
    }
       
    /**
     * Decode a bitmap from the descriptor, with fresh options if purgeable is set.
     */
    public static Bitmap decodeThumbnail(int minSideLength, int maxNumOfPixels,
        ParcelFileDescriptor descriptor, boolean purgeable) {
        // When purgeable is false, decodeBitmap creates its own default Options.
        BitmapFactory.Options options = purgeable ? createOptions() : null;
        return decodeBitmap(minSideLength, maxNumOfPixels, null, null, descriptor, options);
    }
       
    /**
     * If imageFd is null the descriptor is opened from imageUri.
     * The descriptor is always closed afterwards.
     */
    public static Bitmap decodeBitmap(int minSideLength, int maxNumOfPixels,
            Uri imageUri, ContentResolver resolver,
            ParcelFileDescriptor imageFd, BitmapFactory.Options options) {
        ParcelFileDescriptor fd = imageFd;
        Bitmap b = null;

        try {
	        if(fd == null) {
	            fd = openDescriptor(imageUri, resolver);
	        }
	
	        // A failed open gives null.
	        if (fd == null) return b;
	
	        // Caller-supplied options are changed in place: bounds flag, sample size, dither and
	        // config.
	        if(options == null) options = new BitmapFactory.Options();
	            
	        FileDescriptor bitmapFd = fd.getFileDescriptor();
	
	        // Compute the sampleSize
	        options.inJustDecodeBounds = true;
	        // The bounds pass fills outWidth and outHeight without allocating pixels, and its null
	        // result is ignored.
	        BitmapManager.getInstance().decodeFileDescriptor(bitmapFd, options);
	        // Stops on a cancel request or when the bounds could not be read.
	        if (options.mCancel ||
	                options.outWidth == -1 || options.outHeight == -1) {
	        	return b;
	        }
	
	        options.inSampleSize = ImageUtils.computeSampleSize(options,
	                minSideLength, maxNumOfPixels);
	
	        // Decode bitmap with inSampleSize set
	        options.inJustDecodeBounds = false;

	        options.inDither = false;
	        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        b = BitmapManager.getInstance()
	                .decodeFileDescriptor(bitmapFd, options);

	        return b;
        } catch(OutOfMemoryError ex) {
            Log.e("Util", "Got oom exception ", ex);
            return b;
        } finally {
            // Runs on every return, so a descriptor passed in by the caller is closed too and must
            // not be reused.
            ImageUtils.closeDescriptor(fd);
        }
    }
       
    /**
     * Open the file or return null if error occurred.
     */
    private static ParcelFileDescriptor openDescriptor(Uri uri, ContentResolver resolver) {
        try {
            // Opens read-only; an open failure reported as IOException becomes null.
            return resolver.openFileDescriptor(uri, "r");
        } catch (IOException ex) {
            return null;
        }
    }
       
    /**
     * Create a bitmap options.
     */
    public static BitmapFactory.Options createOptions() {
        return new BitmapFactory.Options();
    }
}
