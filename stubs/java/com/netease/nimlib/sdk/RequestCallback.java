// Stand-in for the NetEase IM SDK (not served; no IM service here): result of an asynchronous request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
