package com.dalvebex.android.mine.pay.rose.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.pay.rose.entity.RoseProductEntity;
import com.dalvebex.android.mine.pay.rose.entity.RosesTabProductEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;

/**
 * Rose product list; the leading slash makes Retrofit resolve the path from the host root.
 */
public interface PayRoseService {
    @GET("/product/roses.do")
    @NotNull
    Observable<ZAResponse<RoseProductEntity>> getProductList();

    /**
     * The same rose products as the recharge dialog reads them: balance, products and the pay types
     * ("payTypelist").
     */
    @GET("/product/roses.do")
    @NotNull
    Observable<ZAResponse<RosesTabProductEntity>> getTabProductList();
}
