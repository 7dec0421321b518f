/*
 * Retrofit interface with one form-encoded POST that returns one page of a group's active members
 * as a LiveGroupMemberList inside a ZAResponse.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.LiveGroupMemberList;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paging is left to the caller: page and pageSize are sent as form fields exactly as given, with
 * no defaults or checks on this side.
 */
public interface LiveGroupService {


    /**
     * 直播房间的活跃用户列表
     */
    @FormUrlEncoded
    @POST("groupchat/groupActiveUsers.do")
    @NotNull
    Observable<ZAResponse<LiveGroupMemberList>> getActiveGroupMembers(@Field("groupId") long groupId,
                                                                       @Field("page") int page,
                                                                       @Field("pageSize") int pageSize);
}
