/*
 * Holds a user's avatar, nickname and numeric id, and carries them across Android Parcels. The
 * Parcel constructor reads in the same order that writeToParcel writes: avatar, nickname, then a
 * presence byte, followed by the id only when that byte is nonzero. Two entities are equal only
 * when this side has a non-null uid, avatar and nickname and all three match.
 */
package com.dalvebex.android.common.db.bean.message;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfoDBEntity implements android.os.Parcelable {

    public String avatar;

    public String nickname;

    public Long uid;


    /**
     * Must mirror writeToParcel exactly, because reordering either side shifts every later value.
     * A zero flag byte restores a null uid without consuming a long.
     */
    public UserInfoDBEntity(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readLong();
        }
    }

    /**
     * Android uses this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<UserInfoDBEntity> CREATOR = new Creator<UserInfoDBEntity>() {
        @Override
        public UserInfoDBEntity createFromParcel(Parcel in) {
            return new UserInfoDBEntity(in);
        }

        @Override
        public UserInfoDBEntity[] newArray(int size) {
            return new UserInfoDBEntity[size];
        }
    };

    @Override
    public boolean equals(Object object) {
        // An entity with a null uid never equals anything. Non-null avatar and nickname are also
        // required on this side, so two entities with uid 5 and nickname "a" but null avatars
        // compare unequal.
        if (object == null || !(object instanceof UserInfoDBEntity) || uid == null) {
            return false;
        }
        UserInfoDBEntity userInfo = (UserInfoDBEntity) object;
        if (uid.equals(userInfo.uid) && avatar != null && avatar.equals(userInfo.avatar) && nickname != null && nickname.equals(userInfo.nickname)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the three fields with the usual multiply-by-31 scheme and counts null as 0.
        // Entities that are equal under equals therefore always get the same hash.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        return result;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        // a leading flag byte marks whether uid is present
        if (uid == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(uid);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public UserInfoDBEntity(Long uid, String avatar, String nickname) {
        this.avatar = avatar;
        this.nickname = nickname;
        this.uid = uid;
    }

    public UserInfoDBEntity() {
    }
}
