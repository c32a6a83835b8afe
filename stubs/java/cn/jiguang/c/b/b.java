// Stand-in for a JPush SDK internal (not served; no push service here): whether the push service runs in its own process.
package cn.jiguang.c.b;

public final class b {

    public static boolean c() {
        return false;
    }
}
