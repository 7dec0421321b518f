/*
 * Retrofit endpoints for log uploads. Each method takes the full request URL and returns an RxJava
 * Observable of the parsed ZAResponse, with POST bodies or a query map carrying the data.
 */
package com.dalvebex.android.common.framework.datasystem.api;

import com.dalvebex.android.common.framework.datasystem.entity.CheckNeedUploadEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface DataSystemService {
    @POST
    Observable<ZAResponse<ZAResponse.Data>> uploadLogFile(@Url String url, @Body RequestBody body);


    @GET
    Observable<ZAResponse<CheckNeedUploadEntity>> checkNeedUpload(@Url String url);

    /**
     * Sends one upload as GET query parameters, each map entry becoming one parameter.
     */
    @GET
    Observable<ZAResponse<ZAResponse.Data>> uploadSingle(@Url String url, @QueryMap HashMap<String, String> queryMap);

    @POST
    Observable<ZAResponse<ZAResponse.Data>> uploadBatch(@Url String url, @Body RequestBody body);

}
