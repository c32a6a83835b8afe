// Stand-in for a JPush SDK internal (not served): the SDK clock.
package cn.jiguang.c.a;

public final class a {

    /** Current time in milliseconds. */
    public static long g() {
        return System.currentTimeMillis();
    }
}
