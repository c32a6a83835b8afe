/*
 * Adds every stored cookie and a fixed User-Agent header to each request that passes through this
 * OkHttp interceptor, then hands the request down the chain.
 */
package com.http;

import com.beltetra.method.MyApp;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CookiesAddInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chai) throws IOException {

        Request.Builder requestBuilder = chai.request().newBuilder();

        HashSet<String> set = MyApp.newInstance().readCookies();
        if (set != null && set.size() > 0) {
            for (String cookie : set) {
                // Each stored cookie becomes its own Cookie header, and addHeader keeps any
                // existing headers rather than replacing them.
                requestBuilder.addHeader("Cookie", cookie);
            }
        }

        requestBuilder.addHeader("User-Agent", "SampleAgent");

        return chai.proceed(requestBuilder.build());
    }
}
