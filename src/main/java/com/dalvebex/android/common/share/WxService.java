package com.dalvebex.android.common.share;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WxService {

    /**
     * The URL is absolute (WeChat's sns/oauth2/access_token?grant_type=authorization_code), so
     * Retrofit ignores its base URL. appid, secret and code are added as query parameters.
     */
    @GET
    @NotNull
    Observable<AccessToken> access(@Url @NotNull String url,
                                   @Query("appid") @NotNull String appid,
                                   @Query("secret") @NotNull String secret,
                                   @Query("code") @NotNull String code);

    /**
     * Also absolute (WeChat's sns/userinfo). It needs the token and openid returned by access.
     */
    @GET
    @NotNull
    Observable<UserInfo>
    userInfo(@Url @NotNull String url,
             @Query("access_token") @NotNull String accessToken,
             @Query("openid") @NotNull String openid);
}
