package com.dalvebex.android.common.share;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxService {

    /**
     * The URL is absolute, so Retrofit ignores its base URL. grant_type is fixed, and appid,
     * secret and code are added as query parameters.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code")
    @NotNull
    Observable<AccessToken> access(@Query("appid") @NotNull String appid,
                                   @Query("secret") @NotNull String secret,
                                   @Query("code") @NotNull String code);

    /**
     * Also absolute. It needs the token and openid returned by access.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    @NotNull
    Observable<UserInfo>
    userInfo(@Query("access_token") @NotNull String accessToken,
             @Query("openid") @NotNull String openid);
}
