package com.dalveRex.view.http;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * RestClient 的 OkHttp 日志输出
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        Log.d("HttpLogInfo", message);
    }
}
