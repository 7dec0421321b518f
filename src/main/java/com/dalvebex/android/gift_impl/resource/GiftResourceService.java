package com.dalvebex.android.gift_impl.resource;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

/**
 * 礼物网络请求接口
 */
public interface GiftResourceService {

    /**
     * 获取礼物效果资源地址
     */
    @POST("system/staticResources.do")
    @NotNull
    Observable<ZAResponse<GiftResourceList>> getStaticResourceList();


}
