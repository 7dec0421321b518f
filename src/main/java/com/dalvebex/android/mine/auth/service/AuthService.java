/*
 * Declares Retrofit endpoints for couple info, verification status, account binding and
 * certification submission. Each returns an RxJava Observable of a ZAResponse wrapper.
 * Form-encoded calls send their arguments as named fields. stCertNotify instead sends a multipart
 * body whose extra parts come from a map the caller builds. Instances come from
 * ZANetwork.createService, as CertificateUploadPresenter shows.
 */
package com.dalvebex.android.mine.auth.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.auth.entity.AuthStatus;
import com.dalvebex.android.mine.auth.entity.InitMobileAuthData;
import com.dalvebex.android.mine.auth.entity.LoverAuthEntity;
import com.dalvebex.android.mine.auth.entity.STFaceAuthNotify;
import com.dalvebex.android.mine.auth.entity.STFaceCertifySubmitEntity;
import com.dalvebex.android.mine.auth.entity.SubmitAuthEntity;
import com.dalvebex.android.mine.auth.entity.VideoAuthStatusEntity;
import com.dalvebex.android.mine.auth.entity.ZMAuthCallBackEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface AuthService {


    /**
     * 获取CP信息
     */
    @NotNull
    @POST("/relationship/getCoupleInfo.do")
    Observable<ZAResponse<LoverAuthEntity>> getCoupleInfo();

    /**
     * 清除cp
     */
    @NotNull
    @POST("/relationship/clearCouple.do")
    Observable<ZAResponse<ZAResponse.Data>> clearCouple();

    /**
     * 视频认证状态
     */
    @NotNull
    @POST("/certification/videoCertifyStatus.do")
    Observable<ZAResponse<VideoAuthStatusEntity>> videoAuthStatus();

    /**
     * 绑定手机初始化
     */
    @FormUrlEncoded
    @NotNull
    @POST("/account/mobileBindProperties.do")
    Observable<ZAResponse<InitMobileAuthData>> getInitMobileBindData(
            @Field("source")
                    int source);

    /**
     * 状态
     */
    @NotNull
    @POST("/certification/certifyStatus.do")
    Observable<ZAResponse<AuthStatus>> authStatus();

    /**
     * Sends the name and ID number as the form fields idName and idNumber; the reply is parsed as
     * STFaceCertifySubmitEntity.
     */
    @NotNull
    @POST("/certification/stFaceCertifySubmit.do")
    @FormUrlEncoded
    Observable<ZAResponse<STFaceCertifySubmitEntity>> stFaceCertifySubmit(
            @Field("idName")
                   @NotNull
                    String idName,
            @Field("idNumber")
            @NotNull
                    String idNumber
    );

    /**
     * 绑定微信
     */
    @NotNull
    @FormUrlEncoded
    @POST("/account/weChatBind.do")
    Observable<ZAResponse<ZAResponse.Data>> weChatBind(
            @Field("accessToken")
                    @NotNull
                    String accessToken,
            @Field("openID")
                    @NotNull
                    String openID
    );

    /**
     * 绑定手机
     */
    @NotNull
    @FormUrlEncoded
    @POST("/account/mobileBind.do")
    Observable<ZAResponse<ZAResponse.Data>> mobileBind(
            @Field("mobile")
                    @NotNull
                    String mobile,
            @Field("code")
                    @NotNull
                    String code
    );

    /**
     * autoRotate is sent as its own part, and each map key becomes a part name;
     * CertificateUploadPresenter puts a filename segment in one key so that part travels as a
     * file.
     */
    @Multipart
    @POST("/certification/stFaceCertifyNotify.do")
    @NotNull
    Observable<ZAResponse<STFaceAuthNotify>> stCertNotify(
            @Part("autoRotate")
                    boolean autoRotate,
            @PartMap
                    @NotNull
                    Map<String, RequestBody> params
    );


    /**
     * Reports a verification result by bizNo, with the certificate type sent as an integer form
     * field.
     */
    @NotNull
    @FormUrlEncoded
    @POST("/certification/certifyCallBack.do")
    Observable<ZAResponse<ZMAuthCallBackEntity>> zmAuthCallBack(
            @Field("bizNo")
                    @NotNull
                    String bizNo,
            @Field("certType")
                    int certType
    );

    /**
     * Sends name, certNo, certType and phone as form fields, with certType as a plain integer.
     */
    @FormUrlEncoded
    @NotNull
    @POST("/certification/submitCertify.do")
    Observable<ZAResponse<SubmitAuthEntity>> submitAuth(
            @Field("name") @NotNull String name,
            @Field("certNo") @NotNull String certNo,
            @Field("certType") int certType,
            @Field("phone") @NotNull String phone
    );
}
