/*
 * Retrofit endpoint that posts anchorId as a form field and emits the audience list wrapped in
 * ZAResponse as an RxJava Observable.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.AudienceList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 观众列表service
 *
 */
public interface AudienceService {

    @FormUrlEncoded
    @POST("live/room/audienceList.do")
    @NotNull
    Observable<ZAResponse<AudienceList>> getAudienceList(@Field("anchorId") long anchorId);

}
