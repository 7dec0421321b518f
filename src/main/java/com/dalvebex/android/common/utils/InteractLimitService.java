/*
 * Retrofit endpoint that posts interactType as a form field and returns an Observable of
 * ZAResponse with a Void payload.
 */
package com.dalvebex.android.common.utils;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface InteractLimitService {
    @POST("/interact/interactLimit.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<Void>> interactLimit(@Field("interactType") int interactType);
}
