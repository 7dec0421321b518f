/*
 * Describes the message module's HTTP calls as a Retrofit service: each method returns an RxJava
 * Observable of a ZAResponse wrapping the parsed payload, and with the usual Retrofit RxJava
 * adapter no request is sent until something subscribes. Most calls are form-encoded POSTs whose
 * @Field names are the wire names, which sometimes differ from the Java parameter names
 * (getGroupChatIndex sends lastPage as size, joinGroup sends type as joinGroupType).
 * updateGroupProfile is the one GET and sends its values as query parameters, while
 * getGroupUnReadMsgCount posts with no fields at all. Retrofit leaves out any field or query whose
 * value is null.
 */
package com.dalvebex.android.message.api;

import com.dalvebex.android.common.entity.UnreadGroupMsgEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessageVo;
import com.dalvebex.android.message.model.bean.BlindDateMessageVo;
import com.dalvebex.android.message.model.bean.CreateGroupEntity;
import com.dalvebex.android.message.model.bean.GroupProfileBean;
import com.dalvebex.android.message.model.bean.GroupUsers;
import com.dalvebex.android.message.model.bean.IMessage;
import com.dalvebex.android.message.model.bean.InviteUserEntity;
import com.dalvebex.android.message.model.bean.JoinGroupRecommendVo;
import com.dalvebex.android.message.model.bean.JoinGroupVo;
import com.dalvebex.android.message.model.bean.MatchAcceptBean;
import com.dalvebex.android.message.model.bean.MemberInfoBean;
import com.dalvebex.android.message.model.bean.MyApplyingMessageVo;
import com.dalvebex.android.message.model.bean.MyGoodFriendMessageVo;
import com.dalvebex.android.message.model.bean.ReceivedMessage;
import com.dalvebex.android.message.model.bean.RecentVistorMessageVO;
import com.dalvebex.android.message.model.bean.SingleTeamVo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths that start with a slash resolve against the host root of the base URL, while the six
 * without one (message/list.do and the removeGroupUser, createGroup, dismissGroup, exitGroup and
 * joinGroup calls) resolve against the base URL's path, so both forms reach the same place only
 * when that path is the root. getMyApplyFriend and getListFriendapply post the same fields to the
 * same listFriendApply endpoint and differ only in the type the body is parsed into, so the
 * caller's relation value is what tells the two requests apart. The five match calls share
 * objectId, groupId and inviteType; only acceptMatch parses a MatchAcceptBean, the rest a bare
 * ZAResponse.Data.
 */
public interface MessageService {
    /**
     * 接收消息列表
     */
    @FormUrlEncoded
    @POST("message/list.do")
    Observable<ZAResponse<List<ReceivedMessage>>> getMessageList(@Field("type") int type,
                                                                 @Field("page") int page,
                                                                 @Field("pageSize") int pageSize);


    /**
     * 系统消息列表
     *
     * @param noticeId
     * @Param limit    页面大小
     */
    @FormUrlEncoded
    @POST("/message/listNotifications.do")
    Observable<ZAResponse<List<IMessage>>> getListNotifications(@Field("noticeId") long noticeId, @Field("limit") int limit);

    /**
     * 申请加好友
     */
    @FormUrlEncoded
    @POST("/relationship/friendApply.do")
    Observable<ZAResponse<ZAResponse.Data>> friendApply(@Field("objId") long objId, @Field("source") int source);

    /**
     * 我申请的好友
     */
    @FormUrlEncoded
    @POST("/relationship/listFriendApply.do")
    Observable<ZAResponse<MyApplyingMessageVo>> getMyApplyFriend(@Field("page") int page,
                                                                 @Field("pageSize") int pageSize,
                                                                 @Field("relation") int relation);

    /**
     * 申请还没通过的好友
     */
    @FormUrlEncoded
    @POST("/relationship/listFriendApply.do")
    Observable<ZAResponse<ApplyToMyFriendMessageVo>> getListFriendapply(@Field("page") int page,
                                                                        @Field("pageSize") int pageSize,
                                                                        @Field("relation") int relation);

    /**
     * 好友列表
     */
    @FormUrlEncoded
    @POST("/relationship/listRelationship.do")
    Observable<ZAResponse<MyGoodFriendMessageVo>> getListRelationship(@Field("page") int page,
                                                                      @Field("pageSize") int pageSize,
                                                                      @Field("relation") int relation);

    /**
     * 送礼
     */
    @FormUrlEncoded
    @POST("/gift/send.do")
    Observable<ZAResponse<ZAResponse.Data>> applyFriendToSendGift(@Field("giftID") long giftID, @Field("count") int count, @Field("receiverID") long receiverID, @Field("showArea") int showArea, @Field("source") int source);

    /**
     * 群聊列表
     */
    @FormUrlEncoded
    @POST("/groupchat/groupChatIndex.do")
    Observable<ZAResponse<List<IMessage>>> getGroupChatIndex(@Field("size") int lastPage);

    /**
     * 群详情
     */
    @FormUrlEncoded
    @POST("/groupchat/groupProfile.do")
    Observable<ZAResponse<GroupProfileBean>> getGroupProfile(@Field("groupId") String groupId);

    /**
     * 已加入的群
     */
    @FormUrlEncoded
    @POST("/groupchat/joinedGroups.do")
    Observable<ZAResponse<JoinGroupVo>> getJoinedGroups(@Field("page") int page,
                                                        @Field("pageSize") int pageSize);

    /**
     * 群成员信息
     */
    @FormUrlEncoded
    @POST("/groupchat/groupUsers.do")
    Observable<ZAResponse<GroupUsers>> getGroupUsers(@Field("groupId") String groupId,
                                                     @Field("page") int page,
                                                     @Field("pageSize") int pageSize);

    /**
     * 群未读消息数
     */
    @POST("/groupchat/groupUnReadMsgCount.do")
    Observable<ZAResponse<UnreadGroupMsgEntity>> getGroupUnReadMsgCount();

    /**
     * 移出群成员
     */
    @FormUrlEncoded
    @POST("groupchat/removeGroupUser.do")
    Observable<ZAResponse<ZAResponse.Data>> removeMemberFromGroupChat(@Field("groupId") String groupId,
                                                                      @Field("userId") long userId);

    /**
     * 邀请加群
     */
    @FormUrlEncoded
    @POST("/groupchat/inviteJoinGroup.do")
    Observable<ZAResponse<ZAResponse.Data>> inviteJoinGroup(@Field("groupId") String groupId,
                                                            @Field("receiverId") long receiverId);

    /**
     * 访客记录
     */
    @FormUrlEncoded
    @POST("/relationship/listViewRecord.do")
    Observable<ZAResponse<RecentVistorMessageVO>> listViewRecord(@Field("page") int page,
                                                                 @Field("pageSize") int pageSize,
                                                                 @Field("relation") int relation);

    /**
     * 设置群资料
     */
    @GET("/groupchat/updateGroup.do")
    Observable<ZAResponse<ZAResponse.Data>> updateGroupProfile(@Query("groupId") String groupId,
                                                               @Query("groupName") String groupName,
                                                               @Query("introduce") String introduce,
                                                               @Query("workcity") String workcity,
                                                               @Query("groupAvatar") String groupAvatar);

    /**
     * 群邀请列表
     */
    @FormUrlEncoded
    @POST("/groupchat/inviteList.do")
    Observable<ZAResponse<ZAResponse.ListData<InviteUserEntity>>> getGroupInviteList(@Field("groupId") String groupId,
                                                                                     @Field("page") int page);

    /**
     * 创建群聊
     */
    @FormUrlEncoded
    @POST("groupchat/createGroup.do")
    Observable<ZAResponse<CreateGroupEntity>> createGroup(@Field("groupAvatar") String groupAvatar,
                                                          @Field("groupName") String groupName,
                                                          @Field("introduce") String introduce,
                                                          @Field("workcity") int workcity,
                                                          @Field("groupType") int groupType);

    /**
     * 解散群
     */
    @FormUrlEncoded
    @POST("groupchat/dismissGroup.do")
    Observable<ZAResponse<ZAResponse.Data>> dismissGroup(@Field("groupId") String groupId);

    /**
     * 退出群
     */
    @FormUrlEncoded
    @POST("groupchat/exitGroup.do")
    Observable<ZAResponse<ZAResponse.Data>> quitGroup(@Field("groupId") String groupId);

    /**
     * 获取群成员信息
     */
    @FormUrlEncoded
    @POST("/groupchat/getMemberInfoPlus.do")
    Observable<ZAResponse<MemberInfoBean>> getMemberInfo(@Field("memberSid") String memberSid);

    /**
     * 加入群聊
     */
    @FormUrlEncoded
    @POST("groupchat/joinGroup.do")
    Observable<ZAResponse<ZAResponse.Data>> joinGroup(@Field("groupId") String groupId, @Field("joinGroupType") int type);

    /**
     * 推荐群
     */
    @FormUrlEncoded
    @POST("/groupchat/recommendGroup.do")
    Observable<ZAResponse<JoinGroupRecommendVo>> getRecommendGroup(@Field("page") int page,
                                                                   @Field("pageSize") int pageSize);

    /**
     * 同意匹配群聊邀请
     */
    @FormUrlEncoded
    @POST("/message/acceptMatch.do")
    Observable<ZAResponse<MatchAcceptBean>> acceptMatch(@Field("objectId") long objectId,
                                                        @Field("groupId") String groupId,
                                                        @Field("inviteType") int inviteType);

    /**
     * 拒绝匹配群聊邀请
     */
    @FormUrlEncoded
    @POST("/message/rejectMatch.do")
    Observable<ZAResponse<ZAResponse.Data>> rejectMatch(@Field("objectId") long objectId,
                                                        @Field("groupId") String groupId,
                                                        @Field("inviteType") int inviteType);

    /**
     * 邀请匹配群聊
     */
    @FormUrlEncoded
    @POST("/message/inviteMatch.do")
    Observable<ZAResponse<ZAResponse.Data>> inviteMatch(@Field("objectId") long objectId,
                                                        @Field("groupId") String groupId,
                                                        @Field("inviteType") int inviteType);

    /**
     * 取消匹配群聊邀请
     */
    @FormUrlEncoded
    @POST("/message/cancelMatch.do")
    Observable<ZAResponse<ZAResponse.Data>> cancelMatch(@Field("objectId") long objectId,
                                                        @Field("groupId") String groupId,
                                                        @Field("inviteType") int inviteType);

    /**
     * 匹配群聊邀请超时
     */
    @FormUrlEncoded
    @POST("/message/timeOutMatch.do")
    Observable<ZAResponse<ZAResponse.Data>> timeOutMatch(@Field("objectId") long objectId,
                                                         @Field("groupId") String groupId,
                                                         @Field("inviteType") int inviteType);

    /**
     * 单身团列表
     */
    @FormUrlEncoded
    @POST("/live/match/singleTeam.do")
    Observable<ZAResponse<SingleTeamVo>> singleTeam(@Field("page") int page,
                                                    @Field("pageSize") int pageSize,
                                                    @Field("gender") int gender);

    /**
     * 单身团置顶
     */
    @FormUrlEncoded
    @POST("/live/match/setTop.do")
    Observable<ZAResponse<ZAResponse.Data>> singleTeamSetTop(@Field("objectId") long objectId);

    /**
     * 单身团取消置顶
     */
    @FormUrlEncoded
    @POST("/live/match/cancelTop.do")
    Observable<ZAResponse<ZAResponse.Data>> singleTeamCancelTop(@Field("objectId") long objectId);

    /**
     * 单身团移除
     */
    @FormUrlEncoded
    @POST("/live/match/removeSingle.do")
    Observable<ZAResponse<ZAResponse.Data>> singleTeamRemove(@Field("objectId") long objectId);

    /**
     * 匹配历史记录
     */
    @FormUrlEncoded
    @POST("/live/match/matchHistory.do")
    Observable<ZAResponse<BlindDateMessageVo>> getMatchHistory(@Field("page") int page,
                                                               @Field("pageSize") int pageSize);

}
