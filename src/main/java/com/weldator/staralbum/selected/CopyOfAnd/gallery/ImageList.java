package com.weldator.staralbum.selected.CopyOfAnd.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.weldator.staralbum.selected.CopyOfAnd.BitmapManager;
import com.weldator.staralbum.selected.CopyOfAnd.ImageUtils;

import java.io.File;
import java.util.List;

/**
 * The device's images from the media store (newest first, or oldest first), or the images of
 * a list of paths. The list is read once into items; refresh reads the media store again.
 */
public class ImageList implements AlbumSource {
    private static final int THUMB_SIZE = 96;
    private static final String[] PROJECTION = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION };

    private final ContentResolver resolver;
    private final Uri uri;
    private final String bucketId;
    private final boolean ascending;
    private volatile Image[] items = new Image[0];

    /** The images of the media store table uri, of one bucket if bucketId is not null. */
    public ImageList(ContentResolver resolver, Uri uri, String bucketId, boolean ascending) {
        this.resolver = resolver;
        this.uri = uri;
        this.bucketId = bucketId;
        this.ascending = ascending;
        refresh();
    }

    /** The images of the given paths, in their order. */
    public ImageList(ContentResolver resolver, List<String> paths) {
        this.resolver = resolver;
        this.uri = null;
        this.bucketId = null;
        this.ascending = false;
        Image[] list = new Image[paths.size()];
        for (int i = 0; i < list.length; i++) {
            File file = new File(paths.get(i));
            list[i] = new Image(-1, file.getPath(), file.getParentFile() == null ? "" : file.getParentFile().getName(),
                    file.lastModified(), 0);
        }
        items = list;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Item getItem(int position) {
        Image[] list = items;
        return position >= 0 && position < list.length ? list[position] : null;
    }

    @Override
    public void refresh() {
        if (uri == null) {
            return;
        }
        String order = ascending ? " ASC" : " DESC";
        Cursor cursor = resolver.query(uri, PROJECTION, bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                bucketId == null ? null : new String[] { bucketId },
                MediaStore.Images.Media.DATE_TAKEN + order + ", " + MediaStore.Images.Media._ID + order);
        if (cursor == null) {
            items = new Image[0];
            return;
        }
        try {
            Image[] list = new Image[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                String path = cursor.getString(1);
                String tag = cursor.getString(4);
                if (tag == null || tag.length() == 0) {
                    File parent = new File(path).getParentFile();
                    tag = parent == null ? "" : parent.getName();
                }
                long date = cursor.getLong(2);
                if (date == 0) {
                    date = cursor.getLong(3) * 1000;
                }
                list[i] = new Image(cursor.getLong(0), path, tag, date, cursor.getInt(5));
            }
            items = list;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void close() {
        items = new Image[0];
    }

    private class Image implements Item {
        final long id;
        final String path;
        final String tag;
        final long date;
        final int orientation;

        Image(long id, String path, String tag, long date, int orientation) {
            this.id = id;
            this.path = path;
            this.tag = tag;
            this.date = date;
            this.orientation = orientation;
        }

        @Override
        public String getName() {
            return path;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public long getDate() {
            return date;
        }

        @Override
        public Bitmap createThumbnail() {
            Bitmap bitmap = id < 0 ? null : BitmapManager.getInstance().getBitmapThumbnail(resolver, id,
                    MediaStore.Images.Thumbnails.MICRO_KIND, null, false);
            int degrees = orientation;
            if (bitmap == null) {
                bitmap = ImageUtils.decodeBitmap(-1, THUMB_SIZE * THUMB_SIZE * 4, Uri.fromFile(new File(path)),
                        resolver, null, null);
                if (bitmap == null) {
                    return null;
                }
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, THUMB_SIZE, THUMB_SIZE,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                if (id < 0) {
                    degrees = exifDegrees(path);
                }
            }
            return ImageUtils.rotate(bitmap, degrees);
        }
    }

    private static int exifDegrees(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
