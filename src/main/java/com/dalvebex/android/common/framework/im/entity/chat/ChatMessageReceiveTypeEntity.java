/*
 * Addressing part of a received TCP chat message: either a group room id or a target user id. It
 * is classified as a group or a one-to-one message. It is Parcelable, with group followed by uid
 * as the field order in both directions.
 */
package com.dalvebex.android.common.framework.im.entity.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.base.util.StringUtils;

/**
 * tcp接收聊天消息类型实体
 */
public class ChatMessageReceiveTypeEntity implements Parcelable {
  public String group;//群聊的房间号

  public long uid;//接收消息的用户uid

  public ChatMessageReceiveTypeEntity(Parcel in) {
    group = in.readString();
    uid = in.readLong();
  }

  public static final Creator<ChatMessageReceiveTypeEntity> CREATOR =
    new Creator<ChatMessageReceiveTypeEntity>() {
      @Override
      public ChatMessageReceiveTypeEntity createFromParcel(Parcel in) {
        return new ChatMessageReceiveTypeEntity(in);
      }

      @Override
      public ChatMessageReceiveTypeEntity[] newArray(int size) {
        return new ChatMessageReceiveTypeEntity[size];
      }
    };

  /**
   * Any non-empty group marks a group message, whatever the uid.
   */
  public boolean isGroupType() {
    return !StringUtils.isEmpty(group);
  }

  /**
   * One-to-one only when group is empty and uid is positive: group "" with uid 42 is P2P, while
   * group "" with uid 0 is neither type.
   */
  public boolean isP2PType() {
    return !isGroupType() && uid > 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(group);
    dest.writeLong(uid);
  }
}
