/*
 * Declares the Retrofit endpoints. One is a GET that returns a banner list for an oem_id, and the
 * other is a multipart POST that uploads a description part and a file part. Both results are
 * wrapped in BaseResponse.
 */
package com.dalveRex.view.http;

import com.bean.Banner;
import com.bean.BaseResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 *接口服务
 */
public interface RestService {
    /**
     * Retrofit adds oem_id to the query string already in the path, so oem_id=3 adds &oem_id=3.
     */
    @GET("index.php?g=api&m=Ads&a=adsList")
    Call<BaseResponse<List<Banner>>> getManagerData(@Query("oem_id") int oem_id);

    // Multipart form submission
    @Multipart
    @POST("index.php?g=Api&m=Turui&a=upload_idCard")
    Call<BaseResponse<String>> upload(@Part("description") RequestBody description,
                                          @Part MultipartBody.Part file
                                          );

}
