/*
 * Layout record for one group: cumulative item count plus cell-top and bottom offsets per level.
 */
package com.weldator.staralbum.selected;

class RowInfo {
	int cumulativeCount;
	float[] leftOffsets;
	float[] bottomOffsets;
	final AlbumGridLayout layout;

	RowInfo(AlbumGridLayout layout) {
		this.layout = layout;
		leftOffsets = new float[7];
		bottomOffsets = new float[7];
	}
}
