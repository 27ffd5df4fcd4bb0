/*
 * Groups album items two ways, by tag and by calendar month of their date, and shows one grouping
 * at a time. The constructor fills both lists, keeping items in source order and groups in order
 * of first appearance, then setMode picks the visible list. A cursor in each group counts selected
 * items, and fillIndices flattens the visible list.
 */
package com.weldator.staralbum.selected;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.weldator.staralbum.selected.CopyOfAnd.gallery.AlbumSource;

public class MonthGrouper {
	private List<MonthGroup> visibleGroups; // the currently visible groups for month or tag
	private List<MonthGroup> monthGroups;
	private List<MonthGroup> tagGroups;
	private int mode;
	/**
	 * Indexed by Calendar.MONTH, which is 0 for January.
	 */
	static final String[] monthNames = { "Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sept.", "Oct.", "Nov.",
			"Dec." };
	public boolean useEnglishFormat = false;
	public MonthGrouper(AlbumSource source, int mode) {
		this.monthGroups = new ArrayList<MonthGroup>();
		this.tagGroups = new ArrayList<MonthGroup>();
		// -1 matches no mode, so the setMode call at the end always assigns visibleGroups.
		this.mode = -1;
		// Any default locale whose name lacks CN uses the English title format.
		useEnglishFormat = !Locale.getDefault().toString().contains("CN");
		int imageCount = source.getCount();
		for (int i = 0; i < imageCount; i++) {
			addToGroup(this.tagGroups, i, source.getItem(i).getTag());
			long date = source.getItem(i).getDate();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(date);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			// English titles are the month abbreviation, a space and the year; the other form has
			// a leading space and a 1-based month.
			String monthYear = useEnglishFormat ? monthNames[month] + " " + year : " " + year + "年" + (month + 1) + "月";
			addToGroup(this.monthGroups, i, monthYear);
		}
		setMode(mode);
	}

	public boolean advanceSelection(int index, int count) {
		MonthGroup group = this.visibleGroups.get(index);
		group.cursor += count;
		// True only when the cursor equals the group size exactly.
		return group.cursor == group.indices.size();
	}

	public void setGroupSelected(int groupIndex, boolean selected) {
		MonthGroup group = this.visibleGroups.get(groupIndex);
		if (selected)
			group.cursor = group.indices.size();
		else
			group.cursor = 0;
	}

	/**
	 * Mode 1 shows tag groups and any other value shows month groups; the return value tells
	 * whether anything changed. Cursors live in the group objects, so each list keeps its own
	 * selection.
	 */
	public boolean setMode(int mode) {
		boolean modeChanged;
		if (this.mode == mode) {
			modeChanged = false;
		} else {
			modeChanged = true;
			this.mode = mode;
			if (1 == mode)
				this.visibleGroups = this.tagGroups;
			else
				this.visibleGroups = this.monthGroups;
		}
		return modeChanged;
	}

	/**
	 * Both arrays must hold at least the total item count. Slot k gets an item index and the
	 * ordinal of its group, and the group count is returned.
	 */
	public int fillIndices(int[] indices, int[] breaks) {
		int offset = 0;
		int breakCount = 0;
		for (MonthGroup group : this.visibleGroups) {
			for (Integer index : group.indices) {
				breaks[offset] = breakCount;
				indices[offset] = index;
				offset++;
			}
			breakCount++;
		}
		return this.visibleGroups.size();
	}

	public String getGroupTitle(int groupIndex) {
		String groupTitle;
		groupTitle = this.visibleGroups.get(groupIndex).title;
		return groupTitle;
	}
	
	public int getGroupSize(int groupIndex) {
		int groupCount;
		groupCount = this.visibleGroups.get(groupIndex).indices.size();
		return groupCount;
	}

	/**
	 * Reports the larger of the two list sizes, whichever mode is visible.
	 */
	public int getGroupCount() {
		int groupCount;
		int tagGroupCount = this.tagGroups.size();
		groupCount = tagGroupCount <= this.monthGroups.size() ? this.monthGroups.size() : tagGroupCount;
		return groupCount;
	}
	
	/**
	 * Matches titles with a linear search; an unseen title appends a new group at the end.
	 */
	private void addToGroup(List<MonthGroup> groups, int index, String title) {
		for (MonthGroup group : groups) {
			if (group.title.equals(title)) {
				group.indices.add(Integer.valueOf(index));
				return;
			}
		}

		MonthGroup newGroup = new MonthGroup(this, title);
		newGroup.indices.add(Integer.valueOf(index));
		groups.add(newGroup);
	}
}
