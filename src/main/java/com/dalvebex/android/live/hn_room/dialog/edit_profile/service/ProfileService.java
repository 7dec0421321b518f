/*
 * Retrofit service for profile calls, each a form-encoded POST that returns an RxJava Observable
 * of ZAResponse. updateProfile sends every map entry as its own form field, plus a source field.
 * The two getters send only queryUserId and share ProfileEditEntity as their payload type.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.hn_room.dialog.edit_profile.entity.ProfileEditEntity;

import io.reactivex.Observable;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ProfileService {
    /**
     * 更新个人信息
     * */
    @NotNull
    @POST("profile/updateProfileByMatchmaker.do")
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse.Data>> updateProfile(@FieldMap @NotNull Map<String, String> factors,
                                                          @Field("source") int source);

    /**
     * 获取基本个人信息
     * */
    @NotNull
    @POST("profile/getBasicProfile.do")
    @FormUrlEncoded
    Observable<ZAResponse<ProfileEditEntity>> getBasicProfile(@Field("queryUserId") long userId);

    /**
     * 获取个人择友信息
     * */
    @NotNull
    @POST("profile/getBasicSpouseProfile.do")
    @FormUrlEncoded
    Observable<ZAResponse<ProfileEditEntity>> getMatConditions(@Field("queryUserId") long userId);


}
