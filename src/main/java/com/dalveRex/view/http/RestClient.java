/*
 * Builds one Retrofit instance for each RestClient, with Gson conversion and an OkHttp client that
 * has a 15-second connect timeout and a BASIC-level logging network interceptor. It then exposes
 * the generated RestService. Field initializers run in declaration order, so mRetrofit's
 * initializer calls okhttpclient() while mOkHttpClient is still null, and the client is built
 * there.
 */
package com.dalveRex.view.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public  class RestClient {

    private static final String BASE_URL = "https://app.example:8384/";
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())  //Gson配置解析
            .client(okhttpclient())  //配置Okhttp的各种定制需求，添加拦截器
            .build();

    private RestService mService = mRetrofit.create(RestService.class);

    public RestService getRectService(){
        // Returns the service created when this RestClient was constructed.
        return mService != null ? mService : null;
    }

    private okhttp3.OkHttpClient okhttpclient() {
        if (mOkHttpClient == null) {
            //创建日志拦截器
            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            //只打印url，不打印header和javaBean（上传的是身份证图片）
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            //Note:addNetworkInterceptor添加网络拦截器
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addNetworkInterceptor(logInterceptor)
                    .build();
        }
        return mOkHttpClient;
    }


}
