package com.dalvebex.android.moment.api;

import com.dalvebex.android.common.entity.SwipeListEntity;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.moment.detail.entity.CommentSuccessEntity;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.entity.MomentListEntity;
import com.dalvebex.android.moment.entity.PraiseUserInfo;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.dalvebex.android.moment.publish.manager.entity.MomentPublishEntity;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Most paths start with "/", so Retrofit resolves them from the host root and drops any path in
 * the base URL. getMomentComment.do has no slash, so it stays relative.
 */
public interface MomentsService {

    /**
     * 动态--获取动态详情
     *
     * @param momentID   动态ID
     * @param receiverID 查询者ID
     */
    @POST("/moment/getMomentDetail.do")
    @FormUrlEncoded
    Observable<ZAResponse<MomentFullEntity>> getMomentDetail(@Field("momentID") long momentID, @Field("objectID") long receiverID);

    /**
     * 动态--获取动态点赞列表
     *
     * @param momentID   动态ID
     * @param page       页码
     * @param pageSize   页大小
     * @param receiverID 查询者ID
     */
    @POST("/moment/getMomentPraise.do")
    @FormUrlEncoded
    Observable<ZAResponse<ZAResponse.ListData<PraiseUserInfo>>> getPraiseList(@Field("momentID") long momentID, @Field("page") int page, @Field("pageSize") int pageSize, @Field("objectID") long receiverID);

    /**
     * 动态--获取动态评论列表
     *
     * @param momentId   动态ID
     * @param page       页码
     * @param pageSize   页大小
     * @param receiverID 查询者ID
     */
    @POST("moment/getMomentComment.do")
    @FormUrlEncoded
    Observable<ZAResponse<SwipeListEntity<CommentEntity>>> getCommentList(@Field("momentID") long momentId, @Field("page") int page, @Field("pageSize") int pageSize, @Field("objectID") long receiverID);

    /**
     * 动态--获取用户动态列表
     *
     * @param lastMomentID 上次拉取到的最后一条动态的id
     * @param pageSize     页大小
     * @param objectID     被查看人id
     */
    @POST("/moment/getObjectMoments.do")
    @FormUrlEncoded
    Observable<ZAResponse<MomentListEntity>> getObjectMoment(@Field("lastMomentID") long lastMomentID, @Field("pageSize") int pageSize, @Field("objectID") long objectID);


    /**
     * 动态--获取话题列表
     */
    @POST("/moment/getTopics.do")
    Observable<ZAResponse<SwipeListEntity<TopicEntity>>> getTopics();

    /**
     * 动态--评论动态
     *
     * @param momentID         动态id
     * @param repliedCommentID 回复的评论id
     * @param repliedMemberID  回复的被评论用户id
     * @param content          评论内容
     */
    @POST("/moment/commentMoment.do")
    @FormUrlEncoded
    Observable<ZAResponse<CommentSuccessEntity>> commentMoment(@Field("momentID") long momentID, @Field("objectID") long objectID, @Field("repliedCommentID") long repliedCommentID,
                                                               @Field("repliedMemberID") long repliedMemberID, @Field("content") String content
    );

    /**
     * 动态--删除动态评论
     *
     * @param commentID 评论id
     */
    @POST("/moment/deleteMomentComment.do")
    @FormUrlEncoded
    Observable<ZAResponse<Void>> deleteMomentComment(@Field("commentID") long commentID);

    /**
     * 动态--删除自己的动态
     *
     * @param momentID 动态id
     */
    @POST("/moment/deleteMoment.do")
    @FormUrlEncoded
    Observable<ZAResponse<Void>> deleteMyMoment(@Field("momentID") long momentID);

    /**
     * 动态--评论点赞
     *
     * @param momentID  动态id
     * @param commentID 评论id
     * @param status    点赞状态
     */
    @POST("/moment/toggleMomentCommentPraise.do")
    @FormUrlEncoded
    Observable<ZAResponse<Void>> commentPraise(@Field("momentID") long momentID, @Field("commentID") long commentID, @Field("status") int status);

    /**
     * 动态--获取自己所有动态
     *
     * @param lastMomentID 上次最后一条动态的id
     * @param pageSize     动态页大小
     * @param objectID     查询者id
     */
    @POST("/moment/myMomentManagePage.do")
    @FormUrlEncoded
    Observable<ZAResponse<MomentListEntity>> getMyMoment(@Field("lastMomentID") long lastMomentID, @Field("pageSize") int pageSize, @Field("objectID") long objectID);

    @FormUrlEncoded
    @POST("/moment/publish.do")
    Observable<ZAResponse<MomentPublishEntity>> publishMoment(@Field("content") String content, @Field("topicID") String topicID, @Field("type") int type,
                                                              @Field("photos") String photos, @Field("shortVideo") String shortVideo, @Field("audio") String audio,
                                                              @Field("atUsers") String atUsers);


}
