/*
 * Holds a title and a path for one file, tied to a FileManager.
 */
package com.weldator.staralbum;

public class FileItem{
	final FileManager fileManager;
	public FileItem(FileManager fileManager) {
		this.fileManager=fileManager;
	}
	public String title;
	public String path;
}
