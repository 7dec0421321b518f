/*
 * Single Retrofit form-encoded POST that sends a status code with anchor and record ids and
 * returns an RxJava Observable of ZAResponse wrapping VideoRecordAcceptEntity.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoRecordAcceptService {
/**
 * 接受录屏请求
 */
    @POST("live/recording/acceptRecording.do")
    @NotNull
    @FormUrlEncoded
    Observable<ZAResponse<VideoRecordAcceptEntity>> acceptRecording(@Field("status") int status,@Field("anchorId") long anchorId,@Field("recordId") long recordId);

}
