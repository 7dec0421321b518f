package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's IM credentials, sent as the body of the login message.
 */
public class ZAIMUserInfo implements Parcelable {

    public long uid;
    public String sign;
    public String token;
    public int platform;
    public String appVersion;
    public int businessId;
    public String deviceId;

    public ZAIMUserInfo() {
    }

    public ZAIMUserInfo(Parcel in) {
        uid = in.readLong();
        sign = in.readString();
        token = in.readString();
        platform = in.readInt();
        appVersion = in.readString();
        businessId = in.readInt();
        deviceId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(sign);
        dest.writeString(token);
        dest.writeInt(platform);
        dest.writeString(appVersion);
        dest.writeInt(businessId);
        dest.writeString(deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAIMUserInfo> CREATOR = new Creator<ZAIMUserInfo>() {
        @Override
        public ZAIMUserInfo createFromParcel(Parcel in) {
            return new ZAIMUserInfo(in);
        }

        @Override
        public ZAIMUserInfo[] newArray(int size) {
            return new ZAIMUserInfo[size];
        }
    };
}
