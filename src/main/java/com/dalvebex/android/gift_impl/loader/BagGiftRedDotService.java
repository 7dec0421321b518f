/*
 * Declares a Retrofit call that posts to bag/redPoint.do with no parameters and emits the bag
 * red-dot state wrapped in a ZAResponse.
 */
package com.dalvebex.android.gift_impl.loader;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.gift_impl.entity.BagRedDot;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

/**
 * 获取背包礼物红点
 */
public interface BagGiftRedDotService {

    @POST("bag/redPoint.do")
    @NotNull
    Observable<ZAResponse<BagRedDot>> getBagGiftRedDot();
}
