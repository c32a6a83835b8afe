/*
 * Compares shouzimu values. Equal values give 0, "@" on the left or "#" on the right gives -1, the
 * reverse gives 1, and anything else falls back to String.compareTo, so "B" against "A" is
 * positive.
 */
package com.norlanex.handle;

import com.beltetra.data.Data_myfriendb;

import java.util.Comparator;

/**
 * 按首字母排序，"@" 排在最前，"#" 排在最后
 */
public class PinyinComparator implements Comparator<Data_myfriendb> {

	@Override
	public int compare(Data_myfriendb o1, Data_myfriendb o2) {
		if (o1.shouzimu.equals(o2.shouzimu)) {
			return 0;
		} else if (o1.shouzimu.equals("@") || o2.shouzimu.equals("#")) {
			return -1;
		} else if (o1.shouzimu.equals("#") || o2.shouzimu.equals("@")) {
			return 1;
		} else {
			return o1.shouzimu.compareTo(o2.shouzimu);
		}
	}

}
