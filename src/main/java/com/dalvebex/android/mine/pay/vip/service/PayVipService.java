/*
 * Declares one Retrofit call that posts a source value and returns the VIP product entity.
 */
package com.dalvebex.android.mine.pay.vip.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.pay.vip.entity.VipProductEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayVipService {
    @FormUrlEncoded
    @POST("/product/vips.do")
    @NotNull
    Observable<ZAResponse<VipProductEntity>> getProductList(
            @Field("source") int source
    );
}
