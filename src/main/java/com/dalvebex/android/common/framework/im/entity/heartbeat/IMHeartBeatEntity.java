/*
 * Holds a heartbeat's int scene and an optional ext string, and carries them across Android Parcel
 * boundaries. writeToParcel writes scene then ext, and the Parcel constructor reads them back in
 * that order when CREATOR rebuilds an instance.
 */
package com.dalvebex.android.common.framework.im.entity.heartbeat;

import android.os.Parcel;
import android.os.Parcelable;

public class IMHeartBeatEntity implements Parcelable {

    public int scene;

    /**
     * Stays null when the one-argument constructor is used; writeString and readString carry a
     * null through unchanged.
     */
    public String ext;

    public IMHeartBeatEntity(int scene) {
        this.scene = scene;
    }

    public IMHeartBeatEntity(int scene, String ext) {
        this.scene = scene;
        this.ext = ext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the reads in the Parcel constructor, or scene and ext are
        // misread.
        dest.writeInt(this.scene);
        dest.writeString(this.ext);
    }

    public IMHeartBeatEntity(Parcel in) {
        this.scene = in.readInt();
        this.ext = in.readString();
    }

    public static final Creator<IMHeartBeatEntity> CREATOR = new Creator<IMHeartBeatEntity>() {
        @Override
        public IMHeartBeatEntity createFromParcel(Parcel source) {
            return new IMHeartBeatEntity(source);
        }

        @Override
        public IMHeartBeatEntity[] newArray(int size) {
            return new IMHeartBeatEntity[size];
        }
    };
}
