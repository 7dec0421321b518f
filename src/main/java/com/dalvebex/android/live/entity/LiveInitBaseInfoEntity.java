/*
 * Holds the base state of a live room: ids and type, anchor users, the barrage switch and its
 * cost, background, announcement, share data, manager flag, mic layout, and channel and SDK
 * settings. LiveInitGroupChatInfoEntity and LiveInitInfoEntity both extend it, and
 * LiveInitInfoEntity stores the nested Ext in its ext field.
 */
package com.dalvebex.android.live.entity;

import com.talreren.base.util.ZAArray;
import com.talreren.network.entity.BaseEntity;

public class LiveInitBaseInfoEntity extends BaseEntity {
  /**
   * 直播间id
   */
  public int chatRoomId;
  /**
   * 房间类型: 1:普通，2:好友房，3:包月房，4:铁粉房
   */
  public int liveType;
  /**
   * 表示tab分组id
   */
  public int userTag;
  /**
   * 主播相关信息
   */
  public ZAArray<LiveUser> liveUserInfos;
  /**
   * 弹幕开关
   */
  public boolean danmu;
  /**
   * 弹幕消耗的玫瑰
   */
  public int danmuCost;
  /**
   * 房间背景
   */
  public RoomBackground background;
  /**
   * 聊天室公告
   */
  public String announcement;
  /**
   * 直播间分享信息
   */
  public LiveShareEntity shareConfig;
  /**
   * 房间管理
   */
  public boolean isRoomManager = false;

  public int chatStatusInRoom;

  public MicLayoutEntity micLayout;
  public boolean anchorInRoom = true;

  public String channelKey;
  public String channel;
  public int sdkType;
  public String sdkExtraInfo;
  public String cdnCustomTarget;
  public boolean showRotaryNotify;
  public ZAArray<Long> friendIds;

  public String liveTitle;

  /**
   * Three background image strings for the room and its left and right waiting areas, with an
   * empty equality-field array.
   */
  public static class RoomBackground extends BaseEntity {
    public String roomBackground;
    public String leftWaitBackground;
    public String rightWaitBackground;

    @Override public String[] getEqualityFields() {
      return new String[0];
    }
  }

  /**
   * Returns null, while RoomBackground returns an empty array.
   */
  @Override public String[] getEqualityFields() {
    return null;
  }

  /**
   * Holds an exclusive rose cost and a free flag; its equality fields are null.
   */
  public static class Ext extends BaseEntity {
    public int exclusiveRoseCost;
    public boolean isFree;

    @Override public String[] getEqualityFields() {
      return null;
    }
  }
}
