/*
 * Retrofit POST calls for recordings: the list call sends no form fields, while the invite call is
 * form-encoded and sends one user id as objectId.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoRecordService {
    @POST("live/recording/micRecordingList.do")
    @NotNull
    Observable<ZAResponse<VideoRecordEntity>> getRecordingList();

    @POST("live/recording/inviteRecording.do")
    @NotNull
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse.Data>> inviteRecording(@Field("objectId") long userId);
}
