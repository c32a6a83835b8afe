// Stand-in for a JPush SDK internal (not served; no push service here): the service's connection keeper.
package cn.jiguang.c.d;

import android.content.Context;
import android.util.Log;

final class f {

    private static final f INSTANCE = new f();

    static f a() {
        return INSTANCE;
    }

    void a(Context context) {
        Log.d("JPush", "keep alive");
    }
}
