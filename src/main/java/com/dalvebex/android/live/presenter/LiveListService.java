/*
 * Retrofit endpoints for live-room listings: a paged list filtered by list type and anchor ids, a
 * refresh of one room by anchor id, and a config fetch with no fields. Each returns an RxJava
 * Observable of ZAResponse.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.FreeTasteEntity;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.entity.RoomList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 直播list service
 *
 */
public interface LiveListService {
    /**
     * anchorIds is sent as one string, and page selects which slice of the list comes back.
     */
    @FormUrlEncoded
    @POST("live/entrance/list.do")
    @NotNull
    Observable<ZAResponse<RoomList>> getLiveRoomList(
            @Field("listType") int listType,
            @Field("anchorIds") @NotNull String anchorIds,
            @Field("page") int page);


    /**
     * 根据 accountId 获取最新的房间信息
     */
    @FormUrlEncoded
    @POST("live/entrance/coverInfo.do")
    @NotNull
    Observable<ZAResponse<Room>> updateRoom(@Field("anchorId") long accountId);

    /**
     * 获取免费品尝房间信息
     */
    @POST("live/room/getExclusiveConfig.do")
    @NotNull
    Observable<ZAResponse<FreeTasteEntity>> getExclusiveConfig();
}
