// Stand-in for a JPush SDK internal (not served): receiver of the collected cell list, or of its absence.
package cn.jiguang.a.a.a;

import org.json.JSONArray;

public interface d {
    void a(JSONArray cells);

    void e();
}
