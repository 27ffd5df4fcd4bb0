/*
 * Lays out a grouped thumbnail grid that can zoom between several column counts, and maps between
 * screen points, item indices and vertex rectangles. configure fixes the view size and the cell
 * metrics for each level; setItemCounts then builds top and bottom offsets for every group at
 * every level, and each hit-test, vertex and transform method reads those tables. scrollPosition
 * picks the level (0 is the most columns), and its fraction blends neighbouring levels.
 * prepareZoomAt records anchor compensation that zoom then applies through scrollBy. scrollOffset
 * is the vertical scroll in content pixels, and anchorOffset with changed marks moves larger than
 * an average row.
 */
package com.weldator.staralbum.selected;

import android.content.Context;

import com.weldator.staralbum.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AlbumGridLayout {

	public int itemWidth;
	public int spacingX;
	public int spacingY;
	/**
	 * scrollPosition is the zoom level as a float: its integer part indexes the per-level arrays
	 * and its fraction blends toward nextIndex. scrollOffset is kept between 0 and getMinOffset by
	 * the clamping methods.
	 */
	public float scrollPosition, scrollOffset;
	public int contentHeight;
	public float maxScroll;
	public float touchRadius;
	/**
	 * anchorOffset is the last recorded scroll offset; changed is set whenever scrolling moves
	 * more than getAvgOffset away from it, and nothing here clears it.
	 */
	public float anchorOffset;
	public boolean changed;

	private int viewWidth;
	private int viewHeight;
	private int centerX;
	private int centerY;
	/**
	 * originX and originY put (0,0) at the view centre with y pointing up, so the top-left corner
	 * is (-width/2, height/2).
	 */
	private float originX;
	private float originY;
	private final int targetColumnWidth = 120;// 列宽
	private int maxColumnCount = 9;// 最大列数
	private final int minColumnCount = 3;// 最小列数
	private final float gapRatio = 0.034f;
	private int columnCount;

	private int totalItems;

	/**
	 * Every per-level array has seven slots, and slot k describes columnCount - k columns. They
	 * cover 3 to 9 columns, so columnCount must not exceed 9.
	 */
	private float[] minOffsets = new float[7]; // 各种列数下的最大滚动范围
	private float[] itemSizes = new float[7]; // 各种列数下单元格大小
	private float[] gapSizes = new float[7]; // 各种列数下的间距大小
	/**
	 * For a level with c columns this holds c*(c-1), the period that getItemTransforms uses.
	 */
	private int[] colIndexes = new int[7];
	private float[] stepSizes = new float[7]; // 各种列数下单元格实际步长（格子大小加间距）
	private float[] avgOffsets = new float[7]; // 各个行中单元格的平均滚动大小步长
	private float[] scrollWeights = new float[7]; // 相邻列数之间切换时的滚动补偿

	/**
	 * zoom sets fraction, its complement and nextIndex to blend each level with the next; at the
	 * top level nextIndex equals maxScroll and fraction is 0.
	 */
	private float fraction = 0.0f;
	private float fractionComplement = 1.0f;
	private int nextIndex = 0;
	// 绘制矩形用的两个三角形顶点
	private float[] vertices = { -10.0f, -10.0f, -2.0f, -10.0f, 10.0f, -2.0f,
			10.0f, -10.0f, -2.0f, -10.0f, 10.0f, -2.0f, 10.0f, -10.0f, -2.0f,
			10.0f, 10.0f, -2.0f, };

	/**
	 * Returns the largest allowed scrollOffset, blended between two levels: at fraction 0.25 it is
	 * 0.75 of this level's limit plus 0.25 of the next.
	 */
	public float getMinOffset() {
		return minOffsets[(int) scrollPosition] * fractionComplement
				+ minOffsets[nextIndex] * fraction;
	}

	/**
	 * Average content height per grid row, blended the same way; scrollBy uses it as the step that
	 * triggers anchor changes.
	 */
	public float getAvgOffset() {
		return avgOffsets[(int) scrollPosition] * fractionComplement
				+ avgOffsets[nextIndex] * fraction;
	}

	private RowInfo groups[];
	private int groupCount;

	public AlbumGridLayout() {
	}

	/**
	 * Must run before setItemCounts, which reads the columnCount, stepSizes and gapSizes computed
	 * here. It also resets zoom and scroll to the densest level.
	 */
	public void configure(Context context, int width, int height) {
		spacingX = context.getResources()
				.getDimensionPixelSize(R.dimen.item_spacing_x);
		spacingY = context.getResources()
				.getDimensionPixelSize(R.dimen.item_spacing_y);
		maxColumnCount = context.getResources().getInteger(
				R.integer.grid_column_max_count);
		itemWidth = (int) (width * 0.85f);
		// Rounds up to a multiple of 4: 1080 * 0.85 = 918, remainder 2, so itemWidth becomes 920.
		itemWidth += itemWidth % 4 == 0 ? 0 : (4 - itemWidth % 4);
		// Allows about 120 px per column, clamped to 3..maxColumnCount, so a 720 px width gives 6
		// columns.
		columnCount = width / targetColumnWidth;
		columnCount = columnCount > maxColumnCount ? maxColumnCount
				: columnCount;
		columnCount = columnCount < minColumnCount ? minColumnCount
				: columnCount;
		viewWidth = width;
		viewHeight = height;
		centerX = width / 2;
		centerY = height / 2;

		originX = -viewWidth / 2.0f;
		originY = viewHeight / 2.0f;
		// The loop runs from 3 columns upward while currentPos counts down, so 3 columns land in
		// the last slot and columnCount in slot 0.
		int currentPos = columnCount - 3;
		for (int i = 3; i <= columnCount; i++, currentPos--) {
			// The integer division truncates before widening: 720 / 6 gives 120, so the cell is
			// 115.92, the gap 720 * 0.034 / 7 ≈ 3.50, and the step about 119.42.
			float colsum = viewWidth / i;
			itemSizes[currentPos] = colsum * (1 - gapRatio);
			gapSizes[currentPos] = viewWidth * gapRatio / (i + 1);
			stepSizes[currentPos] = itemSizes[currentPos]
					+ gapSizes[currentPos];
			colIndexes[currentPos] = i * (i - 1);
		}
		// Counts the densest-level rows needed to cover the height, rounding up: 1280 / 119 is 10
		// with a remainder, so 11 rows, and at 6 columns contentHeight is 66 cells.
		int rowCount = viewHeight / (int) stepSizes[0];
		int margin = viewHeight % ((int) stepSizes[0]) == 0 ? 0 : 1;
		margin += rowCount;
		contentHeight = margin * columnCount;

		scrollPosition = 0;
		scrollOffset = 0;
		// The zoom range runs from 0 (most columns) to the level with 3 columns.
		maxScroll = columnCount - 3;
		touchRadius = itemSizes[0] / 2.0f;
	}

	/**
	 * 根据每一行的数量，实时计算位置及所有变量信息
	 * 
	 * @param rowCount
	 * @param splitRows
	 */
	public void setItemCounts(int rowCount, int[] splitRows) {
		// rowCount is the number of groups and splitRows[i] the item count of group i. At least
		// one group is needed because groups[0] and groups[rowCount - 1] are read. imageCounts
		// sums grid rows per level, not items.
		int[] imageCounts = new int[7];

		groups = null;
		groups = new RowInfo[rowCount];
		groupCount = rowCount;
		// 第一层
		groups[0] = new RowInfo(this);
		// cumulativeCount is the running item total, so a group covers indices from the previous
		// total up to its own, exclusive.
		groups[0].cumulativeCount = splitRows[0];
		for (int i = 3, a = columnCount - 3; i <= columnCount; i++, a--) {
			imageCounts[a] += splitRows[0] / i + (splitRows[0] % i == 0 ? 0 : 1);
			groups[0].leftOffsets[a] = spacingX;
			// n items take ceil(n/c) rows at c columns, and the bottom adds rows*step plus one gap
			// to the cell top. With 7 items at 6 columns that is 2 rows, so bottom = spacingX +
			// 2*119.42 + 3.50.
			int j = splitRows[0] / i + (splitRows[0] % i == 0 ? 0 : 1);
			groups[0].bottomOffsets[a] = j * stepSizes[a] + gapSizes[a]
					+ groups[0].leftOffsets[a];
		}

		// 剩余层
		for (int i = 1; i < rowCount; i++) {
			groups[i] = new RowInfo(this);
			groups[i].cumulativeCount = groups[i - 1].cumulativeCount
					+ splitRows[i];
			for (int a = columnCount - 3, j = 3; j <= columnCount; j++, a--) {
				imageCounts[a] += splitRows[i] / j
						+ (splitRows[i] % j == 0 ? 0 : 1);
				// Each later group starts after a spacingX-high header below the previous group's
				// bottom, so offsets accumulate level by level.
				groups[i].leftOffsets[a] = groups[i - 1].bottomOffsets[a]
						+ spacingX;
				int h = splitRows[i] / j + (splitRows[i] % j == 0 ? 0 : 1);
				groups[i].bottomOffsets[a] = h * stepSizes[a] + gapSizes[a]
						+ groups[i].leftOffsets[a];
			}
		}

		// 最大滚动距离及每个单元格占用的滚动大小
		for (int a = columnCount - 3, j = 3; j <= columnCount; j++, a--) {
			// 滚动高度
			minOffsets[a] = groups[rowCount - 1].bottomOffsets[a] - viewHeight;
			// Content shorter than the view clamps the limit to 0. The next line divides the total
			// height by the total rows, giving the average row height.
			minOffsets[a] = minOffsets[a] < 0 ? 0 : minOffsets[a];
			// 中值滚动基准
			avgOffsets[a] = groups[rowCount - 1].bottomOffsets[a]
					/ imageCounts[a];
		}
		totalItems = groups[rowCount - 1].cumulativeCount;
	}

	// 返回触点处的单元格序号；落在分组标题或空白处时返回负值
	public int getItemIndexAt(float x, float y) {
		// Uses only the integer level and ignores any zoom fraction. Negative results mean:
		// -totalItems below the last group, -1 on the first header, minus the group's first index
		// on a later header, and -cumulativeCount on an empty cell after a group's last item.
		int startIndex = 0;
		float top = y + scrollOffset;
		int group;
		// Stops at the first group whose bottom lies below the point; startIndex becomes that
		// group's first item index.
		for (group = 0; group < groupCount
				&& !(top < groups[group].bottomOffsets[(int) scrollPosition]); group++) {
			startIndex = groups[group].cumulativeCount;
		}
		int index;
		if (group == groupCount) {
			index = -totalItems;
		} else {
			float offsetInGroup = top - groups[group].leftOffsets[(int) scrollPosition];
			if (offsetInGroup < 0.0f) {
				// Group 0 has startIndex 0, so -1 keeps the result negative.
				if (group == 0) {
					index = -1;
				} else {
					index = -startIndex;
				}
			} else {
				int columns = columnCount - (int) scrollPosition;
				// Computes row times columns plus column, with the column clamped to the last one.
				// At 6 columns, offset 250 and x 130 give row 2 and column 1, so the index is
				// startIndex + 13.
				index = startIndex
						+ ((int) (offsetInGroup / stepSizes[(int) scrollPosition]) * columns
						+ Math.min((int) (x / stepSizes[(int) scrollPosition]), columns - 1));
				if (index >= groups[group].cumulativeCount) {
					index = -groups[group].cumulativeCount;
				}
			}
		}
		return index;
	}

	// 返回 {分组序号, 单元格序号}
	public int[] getGroupAndItemAt(float x, float y) {
		// Runs the same scan as getItemIndexAt but also returns the group, which equals groupCount
		// past the last group; the item uses the same negative codes.
		int[] result = new int[2];
		float top = y + scrollOffset;
		int startIndex = 0;
		int group;
		for (group = 0; group < groupCount
				&& !(top < groups[group].bottomOffsets[(int) scrollPosition]); group++) {
			startIndex = groups[group].cumulativeCount;
		}
		result[0] = group;
		if (group == groupCount) {
			result[1] = -totalItems;
		} else {
			float offsetInGroup = top - groups[group].leftOffsets[(int) scrollPosition];
			if (offsetInGroup < 0.0f) {
				result[1] = group == 0 ? -1 : -startIndex;
			} else {
				// Here the left gap is subtracted before dividing, and the column is not clamped.
				float offsetX = x - (int) gapSizes[(int) scrollPosition];
				int columns = columnCount - (int) scrollPosition;
				int index = startIndex
						+ ((int) (offsetInGroup / stepSizes[(int) scrollPosition]) * columns
						+ (int) (offsetX / stepSizes[(int) scrollPosition]));
				result[1] = index >= groups[group].cumulativeCount ? -groups[group].cumulativeCount
						: index;
			}
		}
		return result;
	}

	// 返回触点所在的分组标题序号，不在标题区域时返回 -1
	public int getGroupHeaderAt(float x, float y) {
		// The header of group g spans from the previous group's bottom (0 for g = 0) to its own
		// cell top. Only x at or beyond itemWidth counts, which is the right rectangle of
		// getGroupHeaderVertices.
		int group = 0;
		if (x < itemWidth) {
			group = -1;
		} else {
			float top = scrollOffset + y;
			// Any point above the first cell area, including a negative content y, stays group 0.
			if (!(top < groups[0].leftOffsets[(int) scrollPosition])) {
				for (group = 1; group < groupCount
						&& !(top < groups[group - 1].bottomOffsets[(int) scrollPosition]); group++) {
					if (top < groups[group].leftOffsets[(int) scrollPosition]) {
						return group;
					}
				}
				// Reached when the point lies on cells or below the last group.
				group = -1;
			}
		}
		return group;
	}

	// 屏幕中心处的单元格序号（按当前列数插值）
	public int getCenterItemIndex() {
		// Unlike the hit tests, this blends group bounds and cell positions between the current
		// and next level, so the result moves smoothly during a zoom.
		int index = 0;
		float center = centerY + scrollOffset;
		int group = 0;
		while (!(center <= groups[group].bottomOffsets[(int) scrollPosition]
				* fractionComplement + groups[group].bottomOffsets[nextIndex]
				* fraction)) {
			index = groups[group].cumulativeCount;
			group++;
			if (group >= groupCount) {
				return totalItems - 1;
			}
		}
		float groupTop = groups[group].leftOffsets[(int) scrollPosition]
				* fractionComplement;
		float offsetInGroup = center
				- (groups[group].leftOffsets[nextIndex] * fraction + groupTop);
		// When the centre falls in a header, index stays at the group's first item.
		if (!(offsetInGroup < 0.0f)) {
			int currentIndex = (columnCount - (int) scrollPosition)
					* (int) (offsetInGroup / stepSizes[(int) scrollPosition])
					+ (int) (centerX / stepSizes[(int) scrollPosition]);
			int nextColumns = columnCount - nextIndex;
			int nextLevelIndex = (int) (offsetInGroup / stepSizes[nextIndex])
					* nextColumns + (int) (centerX / stepSizes[nextIndex]);
			// The two per-level indices are blended: at fraction 0.25, 14 and 17 give start +
			// (int)(4.25 + 10.5) = start + 14.
			float weighted = currentIndex * fractionComplement;
			index += (int) (nextLevelIndex * fraction + weighted);
		}
		return index;
	}

	// 以触点处的单元格为锚点，计算各列数之间切换时的滚动补偿
	public int prepareZoomAt(float x, float y) {
		// Must be called before zoom, which reads scrollWeights, and setItemCounts must have run
		// first.
		int index = getItemIndexAt(x, y);
		if (index < 0) {
			// Maps a negative code to the item just before it: -1 becomes 0, minus a group's first
			// index becomes the previous group's last item, and -totalItems becomes the last item.
			index++;
			index = -index;
		}
		int group = 0;
		while (true) {
			float groupTop = groups[group].leftOffsets[0];
			if (index < groups[group].cumulativeCount) {
				int indexInGroup;
				if (group > 0) {
					indexInGroup = index - groups[group - 1].cumulativeCount;
				} else {
					indexInGroup = index;
				}
				int columns = columnCount;
				int level = 0;
				// For each neighbouring pair of levels, down to 4 versus 3 columns, stores how far
				// the anchor's content top moves: the row change times step plus the change in
				// group top. Item 13 is row 2 at both 6 and 5 columns.
				for (; columns > 3; columns--) {
					int row = indexInGroup / columns;
					int nextRow = indexInGroup / (columns - 1);
					float rowTop = row * stepSizes[level];
					float nextRowTop = nextRow * stepSizes[level + 1];
					scrollWeights[level] = nextRowTop - rowTop
							+ groups[group].leftOffsets[level + 1]
							- groups[group].leftOffsets[level];
					level++;
				}
				return index;
			}
			group++;
		}
	}

	/**
	 * Positive delta moves toward fewer columns. Steps beyond 1 are split into 0.9 pieces so each
	 * call crosses at most one level boundary: 2.5 runs as 0.9, 0.9, then 0.7.
	 */
	public void zoom(float delta) {
		for (; delta > 1.0f; delta -= 0.9f) {
			zoom(0.9f);
		}
		for (; delta < -1.0f; delta += 0.9f) {
			zoom(-0.9f);
		}
		float oldPosition = scrollPosition;
		float newPosition = delta + scrollPosition;
		if (!(newPosition > 0.0f)) {
			newPosition = 0.0f;
		}
		if (!(newPosition < maxScroll)) {
			newPosition = maxScroll;
		}
		float change = newPosition - oldPosition;
		int oldLevel = (int) oldPosition;
		int newLevel = (int) newPosition;
		float offset;
		// Crossing up from level L charges the part below the boundary at weight L and the rest at
		// weight L+1: going from 0.6 to 1.3 gives 0.4*w[0] + 0.3*w[1].
		if (newLevel > oldLevel) {
			float part = newPosition - newLevel;
			offset = (change - part) * scrollWeights[oldLevel] + 0.0f
					+ scrollWeights[newLevel] * part;
		} else if (oldLevel > newLevel) {
			// Crossing down, part is minus the distance above the old boundary, so going from 1.3
			// to 0.8 gives -0.3*w[1] - 0.2*w[0].
			float part = oldLevel - oldPosition;
			float first = 0.0f + part * scrollWeights[oldLevel];
			offset = (change - part) * scrollWeights[newLevel] + first;
		} else {
			// At maxScroll the change or part is 0, so the top slot of scrollWeights, which
			// prepareZoomAt never fills, only multiplies zero.
			offset = change * scrollWeights[newLevel] + 0.0f;
		}
		scrollPosition = newPosition;
		fraction = scrollPosition - (int) scrollPosition;
		fractionComplement = 1.0f - fraction;
		nextIndex = (int) scrollPosition + 1;
		nextIndex = nextIndex < maxScroll ? nextIndex : (int) maxScroll;
		// Shifts the scroll so the anchored item stays under the touch; scrollBy clamps the
		// result.
		scrollBy(offset);
	}

	/**
	 * Adds delta and clamps to the blended maximum, applying the lower bound of 0 only when delta
	 * is not positive. An offset that passes anchorOffset by more than an average row in the
	 * travel direction becomes the new anchor.
	 */
	public void scrollBy(float delta) {
		float zero = 0.0f;
		scrollOffset += delta;
		float max = getMinOffset();
		float avg = getAvgOffset();
		if (delta > 0.0f) {
			scrollOffset = scrollOffset < max ? scrollOffset : max;
			if (scrollOffset - avg > anchorOffset) {
				anchorOffset = scrollOffset;
				changed = true;
			}
		} else {
			scrollOffset = scrollOffset > 0.0f ? scrollOffset : zero;
			scrollOffset = scrollOffset < max ? scrollOffset : max;
			if (scrollOffset + avg < anchorOffset) {
				anchorOffset = scrollOffset;
				changed = true;
			}
		}
	}

	/**
	 * Sets the offset without clamping; the anchor rule applies in both directions.
	 */
	public void setScrollOffset(float offset) {
		scrollOffset = offset;
		float avg = getAvgOffset();
		if (scrollOffset - avg > anchorOffset) {
			anchorOffset = scrollOffset;
			changed = true;
		} else if (avg + scrollOffset < anchorOffset) {
			anchorOffset = scrollOffset;
			changed = true;
		}
	}

	/**
	 * Resets the anchor to the clamped offset without setting changed.
	 */
	public void clampScrollOffset() {
		float max = getMinOffset();
		scrollOffset = scrollOffset > 0.0f ? scrollOffset : 0.0f;
		scrollOffset = scrollOffset < max ? scrollOffset : max;
		anchorOffset = scrollOffset;
	}

	/**
	 * Builds an item's cell at the densest level as two triangles in a new direct, native-order
	 * buffer of 18 floats. It writes x and y into the vertices scratch array it shares with
	 * getGroupHeaderVertices, leaving z at -2.
	 */
	public FloatBuffer getItemVertices(int index) {
		int group = 0;
		while (true) {
			// groupTop is read before the decrement below, so it is the containing group's cell
			// top.
			float groupTop = groups[group].leftOffsets[0];
			if (index < groups[group].cumulativeCount) {
				if (group > 0) {
					// Stepping back a group only serves to subtract the previous cumulative count,
					// which makes index local to the group.
					group--;
					index -= groups[group].cumulativeCount;
				}
				int row = index / columnCount;
				int column = index % columnCount;
				// With 6 columns in a 720 px view, local index 7 is row 1 and column 1, so left =
				// 119.42 - 360 + 3.50 ≈ -237.08.
				float left = column * stepSizes[0] + originX + gapSizes[0];
				float top = originY - row * stepSizes[0] - gapSizes[0] - groupTop;
				float right = itemSizes[0] + left;
				float bottom = top - itemSizes[0];
				FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4)
						.order(ByteOrder.nativeOrder()).asFloatBuffer();
				// Vertex order is (left,bottom), (left,top), (right,bottom), then (left,top),
				// (right,bottom), (right,top).
				vertices[0] = left;
				vertices[1] = bottom;
				vertices[3] = left;
				vertices[4] = top;
				vertices[6] = right;
				vertices[7] = bottom;
				vertices[9] = left;
				vertices[10] = top;
				vertices[12] = right;
				vertices[13] = bottom;
				vertices[15] = right;
				vertices[16] = top;
				buffer.clear();
				buffer.put(vertices).position(0);
				return buffer;
			}
			group++;
		}
	}

	// positions：各列数下的 (x, y, 缩放)；deltas：相邻列数之间的差值
	public void getItemTransforms(int index, float[] positions, float[] deltas) {
		// positions gets one (left, top, scale) triple per level from columnCount columns down to
		// 3, with scale relative to the densest cell. deltas gets (dx, dy, row flag, dscale) per
		// neighbouring pair plus four zeros. At 6 columns that is 12 and 16 floats.
		int group = 0;
		while (true) {
			float groupTop = groups[group].leftOffsets[0];
			if (index < groups[group].cumulativeCount) {
				if (group > 0) {
					index -= groups[group - 1].cumulativeCount;
				}
				int columns = columnCount;
				int level = 0;
				int pos = 0;
				for (; columns >= 3; columns--) {
					int row = index / columns;
					int column = index % columns;
					float left = column * stepSizes[level] + originX + gapSizes[level];
					float top = originY - row * stepSizes[level] - gapSizes[level]
							- groups[group].leftOffsets[level];
					positions[pos++] = left;
					positions[pos++] = top;
					positions[pos++] = itemSizes[level] / itemSizes[0];
					level++;
				}
				int remaining = columnCount;
				int out = 0;
				int current = 0;
				int next = 3;
				while (remaining > 3) {
					deltas[out++] = positions[next++] - positions[current++];
					deltas[out++] = positions[next++] - positions[current++];
					// The flag is 0 when index mod c*(c-1) gives the same quotient by c-1 as by c,
					// else -1. At c = 6, index 7 gives 1 and 1, so 0; index 5 gives 1 and 0, so
					// -1.
					int rest = index % colIndexes[columnCount - remaining];
					// 列数变化时是否换行
					deltas[out++] = rest / (remaining - 1) == rest / remaining ? 0.0f : -1.0f;
					deltas[out++] = positions[next++] - positions[current++];
					remaining--;
				}
				deltas[out++] = 0.0f;
				deltas[out++] = 0.0f;
				deltas[out++] = 0.0f;
				deltas[out] = 0.0f;
				return;
			}
			group++;
		}
	}

	/**
	 * Fills a group's two spacingX-high header rectangles, at the densest level, starting at the
	 * previous group's bottom. The left one runs to itemWidth and the right one to the view edge.
	 * Each buffer must hold 18 floats, and the right rectangle reuses the y values already set.
	 */
	public void getGroupHeaderVertices(int group, FloatBuffer leftBuffer, FloatBuffer rightBuffer) {
		float groupTop = group > 0 ? groups[group - 1].bottomOffsets[0] : 0.0f;
		float left = originX;
		float top = originY - groupTop;
		float split = itemWidth + left;
		float bottom = top - spacingX;
		float right = viewWidth + left;
		vertices[0] = left;
		vertices[1] = bottom;
		vertices[3] = left;
		vertices[4] = top;
		vertices[6] = split;
		vertices[7] = bottom;
		vertices[9] = left;
		vertices[10] = top;
		vertices[12] = split;
		vertices[13] = bottom;
		vertices[15] = split;
		vertices[16] = top;
		leftBuffer.clear();
		leftBuffer.put(vertices).position(0);
		vertices[0] = split;
		vertices[3] = split;
		vertices[6] = right;
		vertices[9] = split;
		vertices[12] = right;
		vertices[15] = right;
		rightBuffer.clear();
		rightBuffer.put(vertices).position(0);
	}

	/**
	 * For group g > 0, offsets[k] is the previous group's bottom at level 0 minus its bottom at
	 * level k. deltas holds the step to the next level and ends with 0. Group 0 gets zeros, and
	 * both arrays need columnCount - 2 slots.
	 */
	public void getGroupOffsets(int group, float[] offsets, float[] deltas) {
		int out = 0;
		if (group == 0) {
			int columns = columnCount;
			while (columns >= 3) {
				deltas[out] = 0.0f;
				offsets[out] = 0.0f;
				columns--;
				out++;
			}
		} else {
			int previous = group - 1;
			int columns = columnCount;
			int level = 0;
			for (; columns >= 3; columns--) {
				offsets[level] = -groups[previous].bottomOffsets[level]
						+ groups[previous].bottomOffsets[0];
				level++;
			}
			for (int remaining = columnCount; remaining > 3; remaining--) {
				deltas[out] = offsets[out + 1] - offsets[out];
				out++;
			}
			deltas[out] = 0.0f;
		}
	}

}
