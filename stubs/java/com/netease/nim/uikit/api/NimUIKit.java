// Stand-in for the NetEase IM UIKit (not served; no IM service here): login answers locally through its callback; a chat session is only logged.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {

    private static final String TAG = "NimUIKit";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NimUIKit() {
    }

    /** Succeeds for any non-empty account and token, fails with code 302 otherwise; answers on the main thread. */
    public static AbortableFuture<LoginInfo> login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        final boolean[] aborted = {false};
        final boolean[] answered = {false};
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                answered[0] = true;
                if (aborted[0] || callback == null) {
                    return;
                }
                if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccount()) && !TextUtils.isEmpty(loginInfo.getToken())) {
                    callback.onSuccess(loginInfo);
                } else {
                    callback.onFailed(302);
                }
            }
        });
        return new AbortableFuture<LoginInfo>() {
            @Override
            public boolean abort() {
                aborted[0] = true;
                return !answered[0];
            }
        };
    }

    public static void startP2PSession(Context context, String account) {
        Log.d(TAG, "startP2PSession " + account);
    }
}
