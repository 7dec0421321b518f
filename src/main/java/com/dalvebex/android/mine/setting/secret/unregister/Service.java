/*
 * Declares the unregistration endpoints as RxJava Observables. unregister posts a form with a
 * code, an int reason and optional remarks, and logoutInfo fetches a LogoutInfo with no body.
 */
package com.dalvebex.android.mine.setting.secret.unregister;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.setting.secret.unregister.entity.LogoutInfo;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Service {
    @FormUrlEncoded
    @POST("/account/addUserLogout.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> unregister(
            @Field("code") @NotNull String code,
            @Field("reason") int reason,
            @Field("remarks") @Nullable String remarks
    );

    @POST("/account/logoutInfo.do")
    @NotNull
    Observable<ZAResponse<LogoutInfo>> logoutInfo();
}
