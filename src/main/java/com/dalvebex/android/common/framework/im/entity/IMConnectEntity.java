/*
 * Server connection details from the server lookup: candidate IP addresses, one port, a key and a
 * server name. It is Parcelable so it can pass between Android components. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so both must change together. Gson
 * maps the JSON key secritKey onto secretKey.
 */
package com.dalvebex.android.common.framework.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 连接基本信息
 */

public class IMConnectEntity implements Parcelable{

    public List<String> ipList;

    public int port;

    @SerializedName("secritKey")
    public String secretKey;//该服务IP地址的密钥

    public String serverName;

    /**
     * Reads the list, port, key and name, mirroring the order used by writeToParcel.
     */
    public IMConnectEntity(Parcel in) {
        ipList = in.createStringArrayList();
        port = in.readInt();
        secretKey = in.readString();
        serverName = in.readString();
    }

    public static final Creator<IMConnectEntity> CREATOR = new Creator<IMConnectEntity>() {
        @Override
        public IMConnectEntity createFromParcel(Parcel in) {
            return new IMConnectEntity(in);
        }

        @Override
        public IMConnectEntity[] newArray(int size) {
            return new IMConnectEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(ipList);
        dest.writeInt(port);
        dest.writeString(secretKey);
        dest.writeString(serverName);
    }
}
