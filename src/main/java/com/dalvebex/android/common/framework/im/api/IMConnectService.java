/*
 * Retrofit endpoint that POSTs with no body to fetch the available IM servers. The reply is
 * wrapped in ZAResponse and emitted as an RxJava Observable, and ZAIMConfig.fetchServers builds
 * and calls it.
 */
package com.dalvebex.android.common.framework.im.api;

import com.dalvebex.android.common.framework.im.entity.IMConnectEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;

/**
 * 服务供应商信息， 如同域名解析
 */
public interface IMConnectService {

    @POST("system/getAvaibleServer.do")
    Observable<ZAResponse<IMConnectEntity>> getIMAvailableServer();


}
