// Stand-in for a JPush SDK internal (not served; no push service here): the service's action dispatcher; actions are only logged.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

final class i {

    /** Whether the service is ready to handle actions. */
    boolean g_3;

    static void access$4600(i owner, String action, Bundle extras) {
        Log.d("JPush", "handle " + action);
    }

    static void access$4800(i owner, Context context, String action, Bundle extras) {
        Log.d("JPush", "handle in service process " + action);
    }
}
