/*
 * Carries the other party's avatar, name, id and gender, plus a group id, for a waiting state.
 * type tells a sent request from a received one, and the class implements Parcelable so it can be
 * passed through an Intent or Bundle.
 */
package com.dalvebex.android.message.ui.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相亲加入聊天那里相亲等待需要的数据
 *
 */
public class BlindDateWaitingEntity implements Parcelable{
    public static final int TYPE_SEND_REQUEST = 0; //发起请求
    public static final int TYPE_RECEIVE_REQUEST = 1; //接收请求

    public int type;
    public String otherAvatar;
    public String otherName;
    public long otherObjectId;
    public String groupId;
    public int gender;

    public BlindDateWaitingEntity(int type, String otherAvatar, String otherName, long otherObjectId, String groupId,int gender) {
        this.type = type;
        this.otherAvatar = otherAvatar;
        this.otherName = otherName;
        this.otherObjectId = otherObjectId;
        this.groupId = groupId;
        this.gender=gender;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly: int, string, string,
        // long, string, int. A change in one place needs the same change in the other, or every
        // later field is read wrongly.
        dest.writeInt(type);
        dest.writeString(otherAvatar);
        dest.writeString(otherName);
        dest.writeLong(otherObjectId);
        dest.writeString(groupId);
        dest.writeInt(gender);

    }

    /**
     * Android looks up this static CREATOR to rebuild instances through the Parcel constructor
     * below.
     */
    public static final Creator<BlindDateWaitingEntity> CREATOR = new Creator<BlindDateWaitingEntity>() {

        @Override
        public BlindDateWaitingEntity createFromParcel(Parcel source) {
            return new BlindDateWaitingEntity(source);
        }

        @Override
        public BlindDateWaitingEntity[] newArray(int size) {
            return new BlindDateWaitingEntity[size];
        }
    };

    public BlindDateWaitingEntity(Parcel in) {
        type = in.readInt();
        otherAvatar = in.readString();
        otherName = in.readString();
        otherObjectId = in.readLong();
        groupId = in.readString();
        gender= in.readInt();
    }
}
