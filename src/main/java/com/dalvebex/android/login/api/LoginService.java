/*
 * Declares the Retrofit endpoints for the login flows: SMS-code login, one-key login, WeChat
 * login, the two phone-binding calls, a device report and a profile-completion call. All are
 * form-encoded POSTs returning an RxJava Observable. The three login calls yield a LoginEntity,
 * and the rest yield only the base response data.
 */
package com.dalvebex.android.login.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.login.entity.LoginEntity;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Most paths here start with a slash, which Retrofit resolves from the host root, dropping any
 * path in the base URL. fillBaseInfo.do has no slash, so it stays relative to that path. In
 * fillBaseinfo, the FieldMap entries are sent as extra form fields next to temporaryToken and
 * deviceData. The two one-key calls send the same five fields (appId, version, token, stageToken
 * and from), so one OneKeyLoginData can feed either call.
 */
public interface LoginService {

    /**
     * 新设备上报统计
     */
    @FormUrlEncoded
    @POST("/system/appRecord.do")
    Observable<ZAResponse<ZAResponse.Data>> appRecord(
        @Field("type") int appType
    );

    /**
     * 征婚身份登录
     */

    @FormUrlEncoded
    @POST("/account/mobileLogin.do")
    Observable<ZAResponse<LoginEntity>> identityLogin(@Field("mobile") String phone,
                                                      @Field("code") String identifyCode,
                                                      @Field("stageToken") String checkStageToken);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("/account/mobileBind.do")
    Observable<ZAResponse<ZAResponse.Data>> mobileBind(@Field("mobile") String phone,
                                                       @Field("code") String identifyCode);

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("/account/weChatLogin.do")
    Observable<ZAResponse<LoginEntity>> weChatLogin(@Field("accessToken") String accessToken,
                                                    @Field("openID") String openId,
                                                    @Field("notCreateAccount") boolean notCreateAccount
    );

    /**
     * 补填基本信息
     */
    @FormUrlEncoded
    @POST("account/fillBaseInfo.do")
    Observable<ZAResponse<ZAResponse.Data>> fillBaseinfo(@Field("temporaryToken") String temporaryToken,
                                                         @Field("deviceData") String deviceIno,
                                                         @FieldMap Map<String, String> params);


    /**
     * 创蓝一键登录
     */
    @FormUrlEncoded
    @POST("/account/mobileChuangLanLogin.do")
    Observable<ZAResponse<LoginEntity>> oneKeyLogin(@Field("appId") String appId,
                                                    @Field("version") String version,
                                                    @Field("token") String token,
                                                    @Field("stageToken") String stageToken,
                                                    @Field("from") int type
    );

    /**
     * 创蓝绑定手机号
     */
    @FormUrlEncoded
    @POST("/account/mobileChuangLanBind.do")
    Observable<ZAResponse<ZAResponse.Data>> oneKeyMobileBind(@Field("appId") String appId,
                                                             @Field("version") String version,
                                                             @Field("token") String token,
                                                             @Field("stageToken") String stageToken,
                                                             @Field("from") int type
    );

}
