package com.dalvebex.android.message.ui.message.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.widget.recycler_view.SwipeListEntity;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;
import com.dalvebex.android.message.ui.message.entity.MessageLiveRecommendEntity;
import com.dalvebex.android.message.ui.message.entity.UnreadCntEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用于消息列表相关的服务器接口
 */
public interface MessageListService {

    /**
     * 获取会话列表
     */
    @FormUrlEncoded
    @POST("message/list.do")
    Observable<ZAResponse<SwipeListEntity<MessageEntity>>> getMessageList(
            @Field("type") int type,
            @Field("page") long page,
            @Field("pageSize") int pageSize);

    /**
     * 删除会话
     */
    @FormUrlEncoded
    @POST("message/delete.do")
    Observable<ZAResponse<ZAResponse.Data>> deleteMessage(@Field("objectId") long objectId);

    /**
     * 消息直播未读数
     */
    @POST("/message/getUnreadCnt.do")
    Observable<ZAResponse<UnreadCntEntity>> getUnreadCnt();

    /**
     * 直播间推荐
     */
    @FormUrlEncoded
    @POST("/message/liveRecommend.do")
    Observable<ZAResponse<MessageLiveRecommendEntity>> getRecommend(@Field("roomRecommend") boolean roomRecommend,
                                                                     @Field("anchorRecommend") boolean anchorRecommend);
}
