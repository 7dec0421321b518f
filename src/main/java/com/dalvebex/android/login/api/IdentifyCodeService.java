/*
 * Declares the Retrofit endpoints for SMS verification codes. Each is a form-encoded POST that
 * returns an RxJava Observable of the shared ZAResponse wrapper. Paths without a leading slash
 * resolve against the base URL's path.
 */
package com.dalvebex.android.login.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.login.entity.CheckSmsEntity;
import com.dalvebex.android.login.entity.SmsInfoEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IdentifyCodeService {

    @FormUrlEncoded
    @POST("account/getSmsCode.do")
    Observable<ZAResponse<CheckSmsEntity>> checkSmsCode(
            @Field("mobile") String mobile,
            @Field("type") int type);

    /**
     * The wire names differ from the parameter names: mobile is sent as phone and type is sent as
     * smsType.
     */
    @FormUrlEncoded
    @POST("api/business/smscode/sendMobileCode.do")
    Observable<ZAResponse<SmsInfoEntity>> sendPhoneIdentity(
            @Field("phone") String mobile,
            @Field("sign") String sign,
            @Field("time") String time,
            @Field("smsType") int type,
            @Field("challenge") String challenge,
            @Field("validate") String validate,
            @Field("seccode") String seccode,
            @Field("source") String source
    );

}
