/*
 * One titled group of item indices, with a cursor that counts how many of them are selected.
 */
package com.weldator.staralbum.selected;

import java.util.ArrayList;
import java.util.List;

class MonthGroup {
	int cursor;
	final MonthGrouper owner;
	List<Integer> indices;
	String title;

	public MonthGroup(MonthGrouper owner, String title) {
		this.owner = owner;
		this.indices = new ArrayList<Integer>();
		this.title = title;
	}
}
