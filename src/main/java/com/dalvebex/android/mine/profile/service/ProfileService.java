/*
 * Declares the Retrofit calls for loading and saving a profile and mate conditions. Two GETs
 * return a ProfileEditEntity, one for the basic profile and one for the spouse profile. The three
 * form-encoded POSTs each return only ZAResponse.Data. The profile and mate updates send whatever
 * key-value map the caller builds, while the gender change sends a single integer "sex" field.
 */
package com.dalvebex.android.mine.profile.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.mine.profile.entity.ProfileEditEntity;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ProfileService {
    @GET("/profile/getBasicProfile.do")
    @NotNull
    Observable<ZAResponse<ProfileEditEntity>> getBasicProfile();

    @GET("/profile/getBasicSpouseProfile.do")
    @NotNull
    Observable<ZAResponse<ProfileEditEntity>> getMateCondition();

    @POST("/profile/updateProfile.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> updateProfile(
            @FieldMap @NotNull Map<String, String> params
    );

    @POST("/profile/selfModifySex.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> updateGender(@Field("sex") int gender);

    @POST("/profile/updateSpouseInfo.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> updateMateCondition(@FieldMap @NotNull Map<String, String> params);
}
