// Stand-in for the NetEase IM SDK (not served; no IM service here): a pending request that can be abandoned.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {

    /** Drops the callback of the request; true when it had not answered yet. */
    boolean abort();
}
