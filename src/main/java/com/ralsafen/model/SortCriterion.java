package com.ralsafen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One sort key of a Browse, "+dc:title" or "-dc:date".
 */
public class SortCriterion {
	private final boolean ascending;
	private final String propertyName;

	public SortCriterion(boolean ascending, String propertyName) {
		this.ascending = ascending;
		this.propertyName = propertyName;
	}

	public boolean isAscending() {
		return ascending;
	}

	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * Reads a comma-separated SortCriteria text; an empty one has no keys.
	 */
	public static SortCriterion[] valueOf(String criteria) {
		List<SortCriterion> list = new ArrayList<SortCriterion>();
		if (criteria != null) {
			for (String key : criteria.split(",")) {
				key = key.trim();
				if (key.length() > 0) {
					boolean descending = key.startsWith("-");
					list.add(new SortCriterion(!descending, key.replaceFirst("^[+-]", "")));
				}
			}
		}
		return list.toArray(new SortCriterion[0]);
	}
}
