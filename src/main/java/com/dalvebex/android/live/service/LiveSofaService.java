package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.group.sofa.entity.GroupSofaUserListEntity;
import com.dalvebex.android.live.hn_room.sofa.entity.SofaUserListEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 直播间相关sofa
 */
public interface LiveSofaService {
    /**
     * 获取邀请列表
     */
    @FormUrlEncoded
    @POST("live/mic/inviteList.do")
    Observable<ZAResponse<SofaUserListEntity>> liveMicInviteList(@Field("type") int type,
                                                                 @Field("seenUserIds") String seenUserIds,
                                                                 @Field("page") int page,
                                                                 @Field("gender") int gender,
                                                                 @Field("objectId") long objectId);

    /**
     * 主播获取申请上麦列表
     */
    @FormUrlEncoded
    @POST("live/mic/applyList.do")
    Observable<ZAResponse<GroupSofaUserListEntity>> liveApplyList(@Field("anchorId") long anchorId, @Field("page") int page);
}
