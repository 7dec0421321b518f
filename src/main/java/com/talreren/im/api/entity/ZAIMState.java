package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of the IM client, in the order a session goes through them.
 */
public enum ZAIMState implements Parcelable {
    IDLE,
    CONNECTING_IM_SERVER,
    CONNECT_IM_SERVER_SUCCESS,
    CONNECT_IM_SERVER_FAIL,
    LOGGING_IN_IM_SERVER,
    LOGIN_IM_SERVER_SUCCESS,
    LOGIN_IM_SERVER_FAIL,
    UN_LOGIN_IM_SERVER,
    IM_SERVER_DISCONNECTED,
    /** 账号在别处登录，被踢下线 */
    BE_CLICKED_AWAY,
    RELEASE;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAIMState> CREATOR = new Creator<ZAIMState>() {
        @Override
        public ZAIMState createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public ZAIMState[] newArray(int size) {
            return new ZAIMState[size];
        }
    };
}
