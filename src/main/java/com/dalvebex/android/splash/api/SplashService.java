/*
 * Retrofit interface for the splash flow with two body-less POST calls, one for splash-screen data
 * and one for guest switches. Each returns an RxJava Observable of a ZAResponse wrapper.
 */
package com.dalvebex.android.splash.api;

import com.dalvebex.android.common.entity.GuestSwitchesEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.splash.entity.SplashEntity;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface SplashService {

  @POST("/system/getSplashScreen.do")
  Observable<ZAResponse<SplashEntity>> getSplashInfo();

  /**
   * 获取游客开关
   *
   * @return 游客开关
   */
  @POST("/system/guestSwitchs.do")
  Observable<ZAResponse<GuestSwitchesEntity>> getGuestSwitches();
}
