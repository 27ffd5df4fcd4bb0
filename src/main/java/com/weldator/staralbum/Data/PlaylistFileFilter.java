/*
 * Accepts file names ending in .plt, in any letter case, when listing playlist files.
 */
package com.weldator.staralbum.Data;

import java.io.File;
import java.io.FilenameFilter;

class PlaylistFileFilter implements FilenameFilter {
	@Override
	public boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".plt");
	}
}
