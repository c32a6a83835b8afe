// Stand-in for a JPush SDK internal (not served): the generation of a mobile network type.
package cn.jiguang.f;

import android.content.Context;

public final class j {

    public static String a(Context context, int networkType) {
        switch (networkType) {
            case 1: case 2: case 4: case 7: case 11:
                return "2G";
            case 3: case 5: case 6: case 8: case 9: case 10: case 12: case 14: case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "unknown";
        }
    }
}
