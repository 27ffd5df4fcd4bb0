package com.weldator.staralbum.selected.CopyOfAnd;

import android.content.ContentResolver;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;
import com.weldator.staralbum.selected.CopyOfAnd.gallery.ImageList;

/**
 * Ids of the albums that are not saved album files, and the device's image lists.
 */
public class ImageManager {
    /** The camera's pictures (DCIM/Camera); the default album. */
    public static final String CAMERA_ALBUM = "camera";
    public static final String CAMERA_IMAGE_BUCKET_NAME = CAMERA_ALBUM;
    public static final String DEFAULT_ALBUM_ID = CAMERA_ALBUM;
    /** The built-in album made from the bundled pictures. */
    public static final String CACHED_ID = "i_star_album";

    private static final int SORT_ASCENDING = 1;

    /** Which images to list: where, what (1 = images), in which order (1 = oldest first, 2 = newest first), which bucket. */
    public static class ImageListParam implements Parcelable {
        public static final Parcelable.Creator CREATOR = new ImageListParamCreator();
        StorageScope location;
        int inclusion;
        int sort;
        String bucketId;

        ImageListParam(StorageScope location, int inclusion, int sort, String bucketId) {
            this.location = location;
            this.inclusion = inclusion;
            this.sort = sort;
            this.bucketId = bucketId;
        }

        ImageListParam(Parcel in) {
            location = StorageScope.values()[in.readInt()];
            inclusion = in.readInt();
            sort = in.readInt();
            bucketId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(location.ordinal());
            out.writeInt(inclusion);
            out.writeInt(sort);
            out.writeString(bucketId);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public static ImageListParam createListParam(StorageScope location, int inclusion, int sort, String bucketId) {
        return new ImageListParam(location, inclusion, sort, bucketId);
    }

    public static AlbumSource createImageList(ContentResolver cr, ImageListParam param) {
        boolean ascending = param.sort == SORT_ASCENDING;
        switch (param.location) {
        case INTERNAL:
            return new ImageList(cr, MediaStore.Images.Media.INTERNAL_CONTENT_URI, param.bucketId, ascending);
        case EXTERNAL:
        case ALL:
            return new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, param.bucketId, ascending);
        default:
            return new NullImageSource();
        }
    }
}
