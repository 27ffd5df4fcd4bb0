/*
 * Mutable record for one list row: name, path or album id, cover file, count and modification time
 * in milliseconds.
 */
package com.weldator.staralbum;

public class AlbumInfo {
	final AlbumListActivity activity;
	public String name;
    public String path;
    public String coverPath;
    
    public int count;
    public long dateModified;
    public AlbumInfo(AlbumListActivity activity)
    {
      this.activity = activity;
    }
}
