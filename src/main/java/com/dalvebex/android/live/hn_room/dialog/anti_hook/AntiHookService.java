/*
 * Declares two Retrofit form-encoded POST calls keyed by an int session id. Each returns an RxJava
 * Observable of ZAResponse, and the request is sent only when that Observable is subscribed.
 */
package com.dalvebex.android.live.hn_room.dialog.anti_hook;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AntiHookService {
    @FormUrlEncoded
    @POST("live/antiWaste/activeTimeBeat.do")
    @NotNull
    Observable<ZAResponse> reportTime(@Field("sessionId") int id, @Field("interval") long time);

    /**
     * Retrofit sends the boolean isUser as the text true or false.
     */
    @POST("live/antiWaste/popupReply.do")
    @FormUrlEncoded
    @NotNull
    Observable<ZAResponse> replay(@Field("sessionId") int id, @Field("isUser") boolean isUser);
}
