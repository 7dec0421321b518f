/*
 * Declares the logout call: a bodyless POST to the account logout path, returned as an RxJava
 * Observable of the wrapped response.
 */
package com.dalvebex.android.mine.setting.service;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

public interface LoginOutService {

    /**
     * 退出登录
     */
    @POST("/account/logout.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> loginOut();

}
