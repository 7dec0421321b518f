/*
 * Retrofit interface with one form-encoded POST that fetches EndPageInfo for an anchor. It returns
 * an RxJava Observable that sends the request when subscribed.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.EndPageInfo;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface EndPageService {
    /**
     * The Java parameter roundId is sent under the form field name anchorId.
     */
    @FormUrlEncoded
    @POST("live/room/endInfo.do")
    @NotNull
    Observable<ZAResponse<EndPageInfo>> getEndInfo(@Field("anchorId") long roundId);
}
