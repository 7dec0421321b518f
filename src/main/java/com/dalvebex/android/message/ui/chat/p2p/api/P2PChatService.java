package com.dalvebex.android.message.ui.chat.p2p.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.message.ui.chat.entity.ContactsInfoEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *@desc 相识(信件)接口
 *
 */

public interface P2PChatService {
    /**
     * 获取对方的 相识信息
     */
    @FormUrlEncoded
    @POST("message/getChatInfo.do")
    Observable<ZAResponse<ContactsInfoEntity>> getContactsInfo(@Field("objectId") long objectId);

    /**
     * 删除或者拉黑好友
     */
    @FormUrlEncoded
    @POST("/relationship/clearFriendship.do")
    Observable<ZAResponse<ZAResponse.Data>> deleteOrBlockFriend(
                   @Field("objId") long friendId);
}
