/*
 * Declares the Retrofit endpoints used inside a live room: mic linking and its exclusive variant,
 * room managers, mute, kick-out and shut-up, announcements, passwords, room info and refresh,
 * ending or switching a session, and status reports. Each method is a POST whose path is resolved
 * against the Retrofit base URL. Its RxJava Observable issues the request on subscription, one
 * request per subscriber. Methods with arguments are @FormUrlEncoded and send each @Field as a
 * form value, with long ids, ints and the boolean isMute sent as their toString text. Calls that
 * only acknowledge success return ZAResponse.Data or Void inside ZAResponse, while queries return
 * an entity type.
 */
package com.dalvebex.android.live.service;

import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.live.entity.EndVideoEntity;
import com.dalvebex.android.live.entity.FreeTasteEntity;
import com.dalvebex.android.live.entity.LiveInitGroupChatInfoEntity;
import com.dalvebex.android.live.entity.LiveInitInfoEntity;
import com.dalvebex.android.live.entity.LiveUserObject;
import com.dalvebex.android.live.entity.MicersEntity;
import com.dalvebex.android.live.entity.RefreshRoomInfoEntity;
import com.dalvebex.android.live.entity.RelationshipEntity;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.entity.WishGift;
import com.dalvebex.android.live.hn_room.HnMatchAcceptEntity;
import com.dalvebex.android.live.nim.MemberInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The methods share no state. Most name the room by a long anchorId, with objectId, targetId or
 * micerId for the other user. inviteLink's objectIds is a single String field, so any list of ids
 * must be joined into one string by the caller.
 */
public interface LiveVideoMainService {

  @POST("live/room/getExclusiveConfig.do")
  Observable<ZAResponse<FreeTasteEntity>> getExclisiveConfig();

  //连麦请求
  @FormUrlEncoded
  @POST("live/mic/apply.do")
  Observable<ZAResponse<ZAResponse.Data>> applyMic(@Field("anchorId") long anchorId);

  //取消连麦请求
  @FormUrlEncoded
  @POST("live/mic/cancel.do")
  Observable<ZAResponse<ZAResponse.Data>> cancelMic(@Field("anchorId") long anchorId);

  //连麦接受确认
  @FormUrlEncoded
  @POST("live/mic/agree.do")
  Observable<ZAResponse<ZAResponse.Data>> agreeMic(@Field("micerId") long micerId);

  /**
   * 专属连麦：请求专属连麦
   */
  @FormUrlEncoded
  @POST("live/mic/askForExclusive.do")
  Observable<ZAResponse<ZAResponse.Data>> requestPrivateMatch(@Field("anchorId") long anchorId);

  /**
   * 专属连麦：主播同意/拒绝/忙碌(被邀请者)
   * @param choice 主播作出的选择
   */
  @FormUrlEncoded
  @POST("live/mic/agreeToExclusive.do")
  Observable<ZAResponse<ZAResponse.Data>> agreePrivateMatch(@Field("anchorId") long anchorId, @Field("choice") int choice);

  /**
   * applyMic, cancelMic and agreeMic return only ZAResponse.Data, but accepting returns an
   * HnMatchAcceptEntity body.
   */
  @FormUrlEncoded
  @POST("live/mic/accept.do")
  Observable<ZAResponse<HnMatchAcceptEntity>> acceptMic(@Field("anchorId") long anchorId);

  /**
   * 获取上麦时信息
   */
  @FormUrlEncoded
  @POST("live/mic/micers.do")
  Observable<ZAResponse<MicersEntity>> reqMicers(@Field("anchorId") long anchorId);

  /**
   * 停止主播与连麦用户连麦
   */
  @FormUrlEncoded
  @POST("live/mic/end.do")
  Observable<ZAResponse<ZAResponse.Data>> endLinkMir(@Field("anchorId") long anchorId,
                                                     @Field("micerId") long micerId,
                                                     @Field("closeWay") int closeWay);

  /**
   * 邀请连麦
   */
  @FormUrlEncoded
  @POST("live/mic/invite.do")
  Observable<ZAResponse<ZAResponse.Data>> inviteLink(@Field("anchorId") long anchorId,
                                                     @Field("objectIds") String objectIds,
                                                     @Field("micRole") int micRole,
                                                     @Field("type") int type);

  /**
   * 添加管理员
   */
  @FormUrlEncoded
  @POST("live/room/addRoomManager.do")
  Observable<ZAResponse<ZAResponse.Data>> setRoomManager(@Field("anchorId") long anchorId, @Field("targetId") long targetId);

  /**
   * 上传公告
   */
  @FormUrlEncoded
  @POST("live/anchor/announcement.do")
  Observable<ZAResponse<ZAResponse.Data>> uploadAnnouncement(@Field("anchorId") long anchorId, @Field("msg") String msg);

  /**
   * 上传头像提示
   */
  @FormUrlEncoded
  @POST("live/anchor/uploadAvatarTip.do")
  Observable<ZAResponse<ZAResponse.Data>> uploadAvatarTip(@Field("anchorId") long anchorId);

  /**
   * 上麦时通知后台连麦状态，进行扣币
   */
  @FormUrlEncoded
  @POST("live/mic/success.do")
  Observable<ZAResponse<ZAResponse.Data>> liveMicSuccess(@Field("micerId") long micerId, @Field("code") int code);

  /**
   * 开启连麦  目前实际上只有开启声音
   */
  @FormUrlEncoded
  @POST("live/mic/switchSound.do")
  Observable<ZAResponse<ZAResponse.Data>> switchSound(@Field("soundType") int soundType);

  /**
   * This is the only call here that identifies users by String sid values instead of long ids; a
   * null sid is left out of the form.
   */
  @FormUrlEncoded
  @POST("live/room/userPlus.do")
  Observable<ZAResponse<LiveUserObject>> getUserInfo(@Field("anchorSid") String anchorSid, @Field("objectSid") String objectSid);

  /**
   * 微信
   */
  @FormUrlEncoded
  @POST("live/anchor/wechat.do")
  Observable<ZAResponse<ZAResponse.Data>> sendWeChat(@Field("anchorId") long anchorId, @Field("objectId") long objectId);


  /**
   * 设置和取消喜欢。接口已统一
   */
  @FormUrlEncoded
  @POST("live/room/unlike.do")
  Observable<ZAResponse<ZAResponse.Data>> unlike(@Field("anchorId") long anchorId, @Field("objectId") long objectId);

  /**
   * 设置直播间密码
   */
  @FormUrlEncoded
  @POST("live/anchor/modifyPassword.do")
  Observable<ZAResponse<ZAResponse.Data>> modPwd(@Field("password") String password);

  /**
   * 获取直播间信息
   */
  @FormUrlEncoded
  @POST("live/room/dateInfo.do")
  Observable<ZAResponse<LiveInitInfoEntity>> getHnRoomInfo(@Field("anchorId") long anchorId);


  /**
   * 撤销直播间管理员
   *
   */
  @FormUrlEncoded
  @POST("live/room/cancelRoomManager.do")
  Observable<ZAResponse<ZAResponse.Data>> cancelRoomManager(@Field("anchorId") long anchorId, @Field("targetId") long targetId);

  /**
   * 结束直播
   */
  @FormUrlEncoded
  @POST("live/anchor/end.do")
  Observable<ZAResponse<EndVideoEntity>> endLiveVideo(@Field("closeWay") int closeWay);

  /**
   * 切换直播间
   */
  @FormUrlEncoded
  @POST("live/anchor/switchType.do")
  Observable<ZAResponse<Room>> switchType(@Field("anchorId") long anchorId, @Field("liveType") int liveType);


  /**
   * 设置切屏
   */
  @FormUrlEncoded
  @POST("live/anchor/switchSuccess.do")
  Observable<ZAResponse<ZAResponse.Data>> switchSuccess(@Field("anchorId") long anchorId);

  /**
   * 武媚娘计时器
   */
  @POST("live/anchor/liveDurationScratch.do")
  Observable<ZAResponse<ZAResponse.Data>> getLiveDurationTime();

  /**
   * 武媚娘接单广告
   */
  @FormUrlEncoded
  @POST("wishGift/listWishBanner.do")
  Observable<ZAResponse<WishGift>> getWishGift(@Field("anchorId") long anchorId,
                                               @Field("showArea") int showArea);

  /**
   * 红娘审核
   */
  @POST("matchmaker/checkSign.do")
  Observable<ZAResponse<ZAResponse.Data>> sign();

  /**
   * 间隔刷新房间信息
   */
  @POST("live/anchor/refreshRoomInfo.do")
  Observable<ZAResponse<RefreshRoomInfoEntity>> recoverRoom();

  /**
   * 屏蔽用户聊天
   */
  @FormUrlEncoded
  @POST("live/anchor/shutUp.do")
  Observable<ZAResponse<Void>> shutUp(@Field("objId") long objId,@Field("isMute") boolean isMute);

  /**
   * 禁言
   */
  @FormUrlEncoded
  @POST("live/anchor/mute.do")
  Observable<ZAResponse<ZAResponse.Data>> mute(@Field("anchorId") long anchorId,
                                               @Field("objectId") long objectId,
                                               @Field("type") int type);

  /**
   * Sends only anchorId and returns the acknowledgment-only ZAResponse.Data body.
   */
  @FormUrlEncoded
  @POST("live/anchor/angel/restart.do")
  Observable<ZAResponse<ZAResponse.Data>> angelRestart(@Field("anchorId") long anchorId);

  /**
   * 上报IM连接异常错误
   */
  @FormUrlEncoded
  @POST("live/im/connectIMError.do")
  Observable<ZAResponse<Void>> reportIMConnectError(@Field("errorMsg") String errorMsg);


  /**
   * Sends only objectId, without the anchorId that kickOut and mute also send.
   */
  @FormUrlEncoded
  @POST("live/anchor/involvedPorn.do")
  Observable<ZAResponse<ZAResponse.Data>> report(@Field("objectId") long objectId);

  /**
   * 踢出直播间用户
   */
  @FormUrlEncoded
  @POST("live/anchor/kickOut.do")
  Observable<ZAResponse<ZAResponse.Data>> kickOut(@Field("anchorId") long anchorId, @Field("objectId") long objectId);

  /**
   * 主播开启直播
   */
  @POST("live/anchor/success.do") Observable<ZAResponse<Void>> startLiveVideoSuccess();

  /**
   * 通知录制状态
   */
  @FormUrlEncoded
  @POST("live/recording/recordingStatus.do") Observable<ZAResponse<ZAResponse.Data>> reportRecordingStatus(
      @Field("recordId") long recordId,
      @Field("anchorId") long anchorId
  );

  /**
   * 上报app运行状态
   */
  @FormUrlEncoded
  @POST("live/anchor/anchorLeave.do") Observable<ZAResponse<Void>> reportAppRunStatus(
      @Field("anchorId") long anchorId,
      @Field("type") int type
  );

  /**
   * 用户退出直播间
   */
  @FormUrlEncoded
  @POST("live/room/exit.do")
  Observable<ZAResponse<Void>> notifyExitedRoom(@Field("anchorId") long anchorId,
                                                @Field("objectId") long objectId);

  /**
   * 查看对方关注状态
   */
  @FormUrlEncoded
  @POST("relationship/queryRelationship.do") Observable<ZAResponse<RelationshipEntity>> queryRelationship(
      @Field("objectId") long objectId);

  /**
   * 红包小秘密
   */
  @POST("profile/getFickleInfo.do") Observable<ZAResponse<MemberInfo>> getFickleInfo();



  /**
   * 获取群聊信息
   */
  @FormUrlEncoded
  @POST("live/room/friendInfo.do") Observable<ZAResponse<LiveInitGroupChatInfoEntity>>
      getGroupChatRoomInfo(@Field("anchorId") long anchorId);


  /**
   * 取消推荐连麦
   */
  @FormUrlEncoded
  @POST("live/mic/cancelRecommendMic.do") Observable<ZAResponse<Void>> cancelRecommendMic(
      @Field("userId") long userId);


}
