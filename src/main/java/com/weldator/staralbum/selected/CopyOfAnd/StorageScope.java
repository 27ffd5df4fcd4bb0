package com.weldator.staralbum.selected.CopyOfAnd;

/**
 * Use to identify where to save the file.
 *
 */
public enum StorageScope {
    /**
     * Do not save to storage.
     */
    NONE,
    /**
     * Save to internal storage.
     */
    INTERNAL,
    /**
     * Save to external storage.
     */
    EXTERNAL,
    /**
     * Save to both internal and external storage.
     */
    ALL,
}
