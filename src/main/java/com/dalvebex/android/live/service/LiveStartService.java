/*
 * Retrofit interface with one form-encoded POST that starts a live session from a title, type,
 * source and password, and returns a LiveStartEntity.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveStartEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * All four values travel as form fields. Retrofit converts the ints with toString and leaves out
 * any field whose value is null, such as a null password.
 */
public interface LiveStartService {

    /**
     * 开启直播
     */
    @FormUrlEncoded
    @POST("live/anchor/start.do")
    Observable<ZAResponse<LiveStartEntity>> liveStart(@Field("title") String title,
                                                      @Field("liveType") int liveType,
                                                      @Field("liveSource") int liveSource,
                                                      @Field("password") String password);
}
