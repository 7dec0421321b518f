/*
 * Declares the Retrofit endpoint that posts to the app-config path and emits the wrapped
 * AppConfigEntity response as an RxJava Observable.
 */
package com.dalvebex.android.splash.api;

import com.dalvebex.android.common.entity.AppConfigEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface AppConfigService {

  @POST("/system/appConfig.do")
  Observable<ZAResponse<AppConfigEntity>> getAppConfig();
}
