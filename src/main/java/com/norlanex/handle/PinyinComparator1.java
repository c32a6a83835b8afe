/*
 * Compares shouzimu values. Equal values give 0, "@" on the left or "#" on the right gives -1, the
 * reverse gives 1, and anything else falls back to String.compareTo, so "@" against "#" gives -1.
 */
package com.norlanex.handle;

import com.beltetra.data.Datas_freinds;

import java.util.Comparator;

/**
 * 好友按首字母排序，"@" 排在最前，"#" 排在最后
 */
public class PinyinComparator1 implements Comparator<Datas_freinds> {

	@Override
	public int compare(Datas_freinds o1, Datas_freinds o2) {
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
