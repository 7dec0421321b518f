/*
 * Parcelable wrapper for one long objectId, written by writeToParcel and read back by the Parcel
 * constructor that CREATOR calls.
 */
package com.dalvebex.android.message.im.session.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class P2PChatFriendShipEntity implements Parcelable {

    public long objectId;

    public P2PChatFriendShipEntity(Parcel in) {
        // This one readLong pairs with the one writeLong in writeToParcel, so a new field needs
        // the same position in both.
        objectId = in.readLong();
    }

    public static final Creator<P2PChatFriendShipEntity> CREATOR = new Creator<P2PChatFriendShipEntity>() {
        @Override
        public P2PChatFriendShipEntity createFromParcel(Parcel in) {
            return new P2PChatFriendShipEntity(in);
        }

        @Override
        public P2PChatFriendShipEntity[] newArray(int size) {
            return new P2PChatFriendShipEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(objectId);
    }
}
