/*
 * Posts a do-not-disturb setting update as the form fields frontValue (an int) and switchValue (a
 * boolean), which Retrofit writes as the text true or false.
 */
package com.dalvebex.android.mine.setting.service;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DisturbService {

    /**
     * 开启关闭免打扰
     */
    @FormUrlEncoded
    @POST("/system/updateUserConfig.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> updateUserConfig(
            @Field("frontValue") int frontValue,
            @Field("switchValue") boolean switchValue
    );
}
