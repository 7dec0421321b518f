package com.talreren.im.api.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Heartbeat settings of the IM client.
 */
public class IMConfig implements Parcelable {

    /** Seconds between heartbeats. */
    public long heartBeatInterval = 10;
    /** When true, a token-expiry notice does not reschedule the heartbeat. */
    public boolean isFixIntervalSendHeartBeat;

    public IMConfig() {
    }

    public IMConfig(long heartBeatInterval, boolean isFixIntervalSendHeartBeat) {
        this.heartBeatInterval = heartBeatInterval;
        this.isFixIntervalSendHeartBeat = isFixIntervalSendHeartBeat;
    }

    public IMConfig(Parcel in) {
        heartBeatInterval = in.readLong();
        isFixIntervalSendHeartBeat = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(heartBeatInterval);
        dest.writeInt(isFixIntervalSendHeartBeat ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMConfig> CREATOR = new Creator<IMConfig>() {
        @Override
        public IMConfig createFromParcel(Parcel in) {
            return new IMConfig(in);
        }

        @Override
        public IMConfig[] newArray(int size) {
            return new IMConfig[size];
        }
    };
}
