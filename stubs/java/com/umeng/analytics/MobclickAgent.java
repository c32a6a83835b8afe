// Stand-in for the Umeng analytics agent (the served analytics 8.0.0 needs the Umeng common SDK, whose served jars
// fail bytecode verification on the JVM): page statistics that the app reports from BaseActivity, kept nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
