// Stand-in for a JPush SDK internal (not served): callback run when cell collection ends.
package cn.jiguang.a.a.a;

public interface a {
    void a();
}
