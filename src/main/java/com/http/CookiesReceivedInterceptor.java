package com.http;

import com.beltetra.method.MyApp;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 保存服务器返回的 Set-Cookie，CookiesAddInterceptor 在之后的请求中带上
 */
public class CookiesReceivedInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Response originalResponse = chain.proceed(chain.request());

        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            HashSet<String> cookies = new HashSet<>();
            for (String header : originalResponse.headers("Set-Cookie")) {
                cookies.add(header);
            }
            MyApp.getInstance().saveCookies(cookies);
        }

        return originalResponse;
    }
}
