/*
 * Declares Retrofit endpoints for short videos, each a form-encoded POST whose result arrives as
 * an RxJava Observable wrapping a ZAResponse; with Retrofit's RxJava adapter the request runs on
 * subscription.
 */
package com.dalvebex.android.message.ui.video_date;

import com.dalvebex.android.common.framework.network.ZAResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoDateService {

    @FormUrlEncoded
    @POST("/shortVideo/list.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.ListData<VideoDateEntity>>> videoList(
            @Field("objectIds") @NotNull String objectIds,
            @Field("source") int source);

    /**
     * Returns a recommended id list, excluding the ids passed together in filterObjectIds as one
     * string.
     */
    @FormUrlEncoded
    @POST("/shortVideo/recommendIdList.do")
    @NotNull
    Observable<ZAResponse<VideoDateIDs>> videoListIds(@Field("filterObjectIds") @NotNull String filterObjectIds);

    /**
     * addFriend and introduce each send only the target objectId.
     */
    @FormUrlEncoded
    @POST("/shortVideo/makeFriend.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> addFriend(@Field("objectId") long objectId);

    @FormUrlEncoded
    @POST("/shortVideo/introduce.do")
    @NotNull
    Observable<ZAResponse<ZAResponse.Data>> introduce(@Field("objectId") long objectId);


}
