package com.weldator.staralbum.selected.CopyOfAnd;

/**
 * Ids of the albums that are not saved album files.
 */
public class ImageManager {
    /** The camera's pictures (DCIM/Camera); the default album. */
    public static final String CAMERA_ALBUM = "camera";
    public static final String CAMERA_IMAGE_BUCKET_NAME = CAMERA_ALBUM;
    public static final String DEFAULT_ALBUM_ID = CAMERA_ALBUM;
    /** The built-in album made from the bundled pictures. */
    public static final String CACHED_ID = "i_star_album";
}
