/*
 * Retrofit declarations for four form-encoded POSTs keyed by anchorId: submitting a room password,
 * and applying for, accepting and cancelling a mic slot. The accept call also sends liveType. Each
 * returns an Observable of ZAResponse wrapping ZAResponse.Data, and no request is made until it is
 * subscribed.
 */
package com.dalvebex.android.live.utils;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The password field is sent under the name password exactly as the caller passes it; nothing here
 * hashes it.
 */
public interface LiveRoomService {

    /**
     * 房间密码输入结果上传
     */
    @FormUrlEncoded
    @POST("live/room/password.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> reqLiveRoomPwd(@Field("anchorId") long anchorId, @Field("password") @NotNull String passwordBeforeMd5);

    /**
     * 上麦申请
     */
    @FormUrlEncoded
    @POST("live/mic/apply.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> requestLiveMicApply(@Field("anchorId") long anchorId);

    /**
     * 上麦同意
     */
    @FormUrlEncoded
    @POST("live/mic/accept.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> requestLiveMicAccept(@Field("anchorId") long anchorId, @Field("liveType") int liveType);

    /**
     * 取消上麦申请
     */
    @FormUrlEncoded
    @POST("live/mic/cancel.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> requestLiveMicCancel(@Field("anchorId") long anchorId);
}
