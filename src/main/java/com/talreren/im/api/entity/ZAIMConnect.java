package com.talreren.im.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the IM server is and the AES key for its chat frames, from the server list the API gives.
 */
public class ZAIMConnect implements Parcelable {

    public String ip;
    public int port;
    public String secretKey;
    public String serverName;

    public ZAIMConnect(String ip, int port, String secretKey, String serverName) {
        this.ip = ip;
        this.port = port;
        this.secretKey = secretKey;
        this.serverName = serverName;
    }

    public ZAIMConnect(Parcel in) {
        ip = in.readString();
        port = in.readInt();
        secretKey = in.readString();
        serverName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(secretKey);
        dest.writeString(serverName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ZAIMConnect> CREATOR = new Creator<ZAIMConnect>() {
        @Override
        public ZAIMConnect createFromParcel(Parcel in) {
            return new ZAIMConnect(in);
        }

        @Override
        public ZAIMConnect[] newArray(int size) {
            return new ZAIMConnect[size];
        }
    };
}
