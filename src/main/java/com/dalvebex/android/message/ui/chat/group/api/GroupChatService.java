/*
 * Declares the Retrofit endpoint that posts a group ID as a form field and emits the group's info,
 * wrapped in ZAResponse, through an RxJava Observable.
 */
package com.dalvebex.android.message.ui.chat.group.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.message.ui.chat.group.entity.GroupChatInfoEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GroupChatService {
    //获取群聊信息
    @FormUrlEncoded
    @POST("groupchat/enterGroupMustInfo.do")
    Observable<ZAResponse<GroupChatInfoEntity>> getGroupChatInfo(@Field("groupId") String groupId);
}
