/*
 * Retrofit interface with one POST to system/staticConfig.do, emitting the response as an RxJava
 * Observable of ZAResponse wrapping StaticConfigEntity.
 */
package com.dalvebex.android.common.manager;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.POST;

public interface StaticConfigService {
    @POST("system/staticConfig.do")
    @NotNull
    Observable<ZAResponse<StaticConfigEntity>> getStaticConfigs();
}
