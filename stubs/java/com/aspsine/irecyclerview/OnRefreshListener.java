// Stand-in for IRecyclerView 0.x (not served): called when a pull-down refresh starts.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
