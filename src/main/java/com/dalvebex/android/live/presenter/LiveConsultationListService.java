/*
 * Retrofit endpoint for the paged list of private video chats.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.ConsultationList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 视频私聊列表service
 *
 */
public interface LiveConsultationListService {
    /**
     * seenUserIds goes as a single string field alongside the page number.
     */
    @FormUrlEncoded
    @POST("mmtalk/list.do")
    @NotNull
    Observable<ZAResponse<ConsultationList>> getLiveConsultationList(
            @Field("seenUserIds") @NotNull String seenUserIds,
            @Field("page") int page);
}
