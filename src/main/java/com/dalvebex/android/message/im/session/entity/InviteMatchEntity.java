/*
 * Parcelable invite record of two longs, three strings and an int; writeToParcel and the Parcel
 * constructor use one fixed field order, and CREATOR rebuilds instances through that constructor.
 */
package com.dalvebex.android.message.im.session.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteMatchEntity implements Parcelable {
    public long objectId;
    public long anchorId;
    public String groupId;
    public String nickname;
    public String avatar;
    public int inviteType;

    /**
     * Reads fields in exactly the order writeToParcel writes them: objectId, anchorId, groupId,
     * nickname, avatar, inviteType. A single mismatch shifts and misreads every field after it.
     */
    public InviteMatchEntity(Parcel in) {
        objectId = in.readLong();
        anchorId = in.readLong();
        groupId = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        inviteType = in.readInt();
    }

    public static final Creator<InviteMatchEntity> CREATOR = new Creator<InviteMatchEntity>() {
        @Override
        public InviteMatchEntity createFromParcel(Parcel in) {
            return new InviteMatchEntity(in);
        }

        @Override
        public InviteMatchEntity[] newArray(int size) {
            return new InviteMatchEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
        dest.writeLong(anchorId);
        dest.writeString(groupId);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeInt(inviteType);
    }
}
