/*
 * Retrofit service that posts to the noble products endpoint and emits the wrapped
 * NobleProductEntity response as an RxJava Observable.
 */
package com.dalvebex.android.mine.pay.noble;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

public interface PayNobleService {

    /**
     * 贵族相关接口
     * url: /product/nobles.do
     */
    @POST("/product/nobles.do")
    @NotNull
    Observable<ZAResponse<NobleProductEntity>> getNobleProductList();
}
