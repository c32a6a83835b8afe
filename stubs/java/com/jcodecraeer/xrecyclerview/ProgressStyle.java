// Stand-in for XRecyclerView 1.x (not served): the spinner style numbers of the refresh and load-more views.
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int SysProgress = -1;
    public static final int BallRotate = 7;
    public static final int BallSpinFadeLoader = 22;
}
