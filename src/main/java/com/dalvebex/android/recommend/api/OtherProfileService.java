/*
 * Retrofit declarations of the POST endpoints for the profile page, each returning an RxJava
 * Observable of a ZAResponse wrapper. In Retrofit a path with a leading slash resolves from the
 * host root, while "profile/getProfile.do" resolves against the base URL's own path.
 */
package com.dalvebex.android.recommend.api;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.recommend.entity.GetJoinedGroupsVo;
import com.dalvebex.android.recommend.entity.GetObjectMomentsVo;
import com.dalvebex.android.recommend.entity.ObjectProfileVo;
import com.dalvebex.android.recommend.entity.ProfileUserReceiveList;
import com.dalvebex.android.recommend.entity.TopReceiverInfos;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OtherProfileService {
    /**
     * 个人资料页  getProfile.do
     */
    @FormUrlEncoded
    @POST("profile/getProfile.do")
    Observable<ZAResponse<ObjectProfileVo>> getObjectProfile(@Field("sid") String objectSid, @Field("fromPage") int fromPage);


    /**
     * 个人资料页动态  getProfileMoment.do
     */
    @FormUrlEncoded
    @POST("/moment/getProfileMoment.do")
    Observable<ZAResponse<GetObjectMomentsVo>> getObjectMoments(@Field("objectID") String objectID, @Field("lastMomentID") int lastMomentID, @Field("pageSize") int pageSize, @Field("momentType") String momentType);

    /**
     * 获取加入的群聊
     */
    @FormUrlEncoded
    @POST("/groupchat/joinedGroups.do")
    Observable<ZAResponse<GetJoinedGroupsVo>> getJoinedGroups(@Field("page") int page,
                                                              @Field("pageSize") int pageSize,
                                                              @Field("objectId") String objectId);

    /**
     * Posts the sender's sid and returns the ranking of users who received gifts from that sender.
     */
    @FormUrlEncoded
    @POST("/gift/topReceiverList.do")
    Observable<ZAResponse<TopReceiverInfos>> getGiftSendRank(@Field("senderSid") String senderSid);

    /**
     * The Java parameter name does not matter here; the server receives the value under the
     * annotated field name "receiverSid".
     */
    @FormUrlEncoded
    @POST("/gift/receiveList.do")
    Observable<ZAResponse<ProfileUserReceiveList>> userReceiveList(@Field("receiverSid") String senderSid);

    /**
     * 提醒完善资料
     */
    @FormUrlEncoded
    @POST("/profile/inviteOtherFill.do")
    Observable<ZAResponse<ZAResponse.Data>> inviteOtherFillProfile(@Field("objectId") long objectId);

    /**
     * 本人资料页信息 /profile/getMyProfile.do
     */
    @POST("/profile/getMyProfile.do")
    Observable<ZAResponse<ObjectProfileVo>> getMyProfile();
}
