/*
 * Retrofit interface with two form-encoded POSTs under mmtalk/. One fetches a
 * MathcMakerProfileEntity and the other sends an invite that returns a MathcMakerInviteEntity.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerInviteEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 红娘
 */
public interface MatchMakerConsultService {


    @FormUrlEncoded
    @POST("mmtalk/profile.do")
    @NotNull
    Observable<ZAResponse<MathcMakerProfileEntity>> getMMProfile(@Field("objId") long objId);

    //红娘来电视频邀请
    @FormUrlEncoded
    @POST("mmtalk/invite.do")
    @NotNull
    Observable<ZAResponse<MathcMakerInviteEntity>> invite(@Field("objId") long objId);

}
