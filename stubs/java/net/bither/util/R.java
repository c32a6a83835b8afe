// Stand-in for the R class of the bither library module (not served): its resources merged into the app's.
package net.bither.util;

public final class R {

    public static final class id {
        public static final int title = com.briverel.online.R.id.title;
    }

    public static final class string {
        public static final int app_name = com.briverel.online.R.string.app_name;
    }
}
