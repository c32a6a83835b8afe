// Stand-in for the R class of the scanner library module (not served): its resources merged into the app's.
package com.nova.lfh.zxing;

public final class R {

    public static final class dimen {
        public static final int activity_vertical_margin = com.briverel.online.R.dimen.activity_vertical_margin;
    }
}
