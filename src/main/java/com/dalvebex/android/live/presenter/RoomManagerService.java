/*
 * Retrofit endpoints for an anchor's room managers. Each one posts form-encoded fields and returns
 * an RxJava Observable of the wrapped response, to be run by a caller's request manager.
 */
package com.dalvebex.android.live.presenter;

import com.dalvebex.android.common.entity.ResultEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.RoomManagerEntity;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 直播房间管理员管理
 */
public interface RoomManagerService {
    /**
     * Lists the managers of the room owned by anchorId.
     */
    @NotNull
    @FormUrlEncoded
    @POST("live/room/listRoomManager.do")
    Observable<ZAResponse<ResultEntity<RoomManagerEntity>>> getRoomManagerList(@Field("anchorId") long anchorId);

    /**
     * Removes targetId's manager role in anchorId's room. The response carries only the generic
     * ZAResponse.Data payload, with no entity.
     */
    @NotNull
    @FormUrlEncoded
    @POST("live/room/cancelRoomManager.do")
    Observable<ZAResponse<ZAResponse.Data>> cancelRoomManager(@Field("anchorId") long anchorId,
                                                              @Field("targetId") long targetId);
}
