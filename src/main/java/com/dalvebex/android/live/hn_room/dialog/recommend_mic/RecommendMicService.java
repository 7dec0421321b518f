/*
 * Retrofit service for recommended-mic calls; both are form-encoded POSTs that return RxJava
 * Observables of ZAResponse.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RecommendMicService {
    /**
     * All filters are sent as int form fields; the liveType argument goes out under the field name
     * micStatus.
     */
    @POST("live/mic/recommendMicList.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<RecommendMicEntity>> getRecommendMicList(@Field("gender") int gender,
                                                                @Field("ageBegin") int ageBegin,
                                                                @Field("ageEnd") int ageEnd,
                                                                @Field("workCity") int workCity,
                                                                @Field("micStatus") int liveType);

    /**
     * userId may be null, and Retrofit leaves out any form field whose value is null.
     */
    @POST("live/mic/setRecommendMic.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse<RecommendMicInfoEntity>> setRecommendMic(@Field("userId") @Nullable String userId);
}
