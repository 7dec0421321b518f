/*
 * Submits the user's suggestion text as the form-encoded content field and returns the wrapped
 * server response as an RxJava Observable.
 */
package com.dalvebex.android.mine.setting.service;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SettingService {
    @FormUrlEncoded
    @POST("/system/recordSuggest.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> suggestReport(@Field("content") @NotNull String content);
}
