// Stand-in for Boxing 1.x (not served): result of showing a raw image.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {

    void onSuccess();

    void onFail(Throwable t);
}
