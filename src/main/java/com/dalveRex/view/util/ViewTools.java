package com.dalveRex.view.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 嵌在 ScrollView 中时按内容算出高度
 */
public class ViewTools {

    /**
     * ListView 高度设为全部条目的高度之和
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        setListViewHeightBasedOnChildrenItem(listView, listAdapter.getCount());
    }

    /**
     * ListView 高度设为前 count 个条目的高度之和
     */
    public static void setListViewHeightBasedOnChildrenItem(ListView listView, int count) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int itemCount = Math.min(count, listAdapter.getCount());
        int totalHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(itemCount - 1, 0));
        listView.setLayoutParams(params);
    }
}
