/*
 * Retrofit endpoint that posts a form-encoded field named data, holding the JSON payload, and
 * exposes the server's ZAResponse as an Observable.
 */
package com.dalvebex.android.common.statistics.service;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 日志转储接口
 */

public interface LogTransferService {

    @FormUrlEncoded
    @POST("log/logTransferDc.do")
    Observable<ZAResponse> transferNewLogData(@Field("data") String jsonData);
}
