// Stand-in for the face-liveness SDK's common library (not served): its logger, on android.util.Log.
package com.oliveapp.libcommon.utility;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
