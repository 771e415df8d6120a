/*
 * Orders list entries by their sort letters, with "@" ranked before all others and "#" after all
 * others; equal letters tie, and both letters must be non-null because equals is called on them.
 */
package com.quarador.android.widget;

import java.util.Comparator;

public class LSortListViewPinyinComparator implements Comparator<LSortListViewSortData> {

	/**
	 * 按排序字母比较："@"排在最前，"#"排在最后，其余按字母顺序。
	 */
	@Override
	public int compare(LSortListViewSortData o1, LSortListViewSortData o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@")
				|| o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#")
				|| o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			// Other letters use String.compareTo, e.g. "B" against "D" is negative, so "B" sorts
			// first.
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
