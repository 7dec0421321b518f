/*
 * Retrofit interface that posts a form-encoded module and liveType to get banners. The list comes
 * back wrapped in a ZAResponse as an Observable.
 */
package com.dalvebex.android.common.banner;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @description banner 相关接口
 */
public interface NewBannerService {

    @FormUrlEncoded
    @POST("/banner/listBanners.do")
    @NotNull
    Observable<ZAResponse<NewBannerEntityList>> getBannerList(
            @Field("module") int bannerModule,
            @Field("liveType") int liveType);
}
