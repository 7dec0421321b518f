/*
 * A Parcelable bundle of account type, direct type, a description and list type; its only
 * constructor builds it from a Parcel.
 */
package com.dalvebex.android.message.ui.chat.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class P2PChatExtEntity implements Parcelable {
    public int accountType;
    public int clientDirectType;
    public String desc;
    public int listType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order int, int, string, int must match the read order in the Parcel
        // constructor, or the fields are swapped on the receiving side.
        dest.writeInt(accountType);
        dest.writeInt(clientDirectType);
        dest.writeString(desc);
        dest.writeInt(listType);
    }

    /**
     * Android uses this static CREATOR to rebuild instances through the Parcel constructor.
     */
    public static final Creator<P2PChatExtEntity> CREATOR = new Creator<P2PChatExtEntity>() {
        @Override
        public P2PChatExtEntity createFromParcel(Parcel source) {
            return new P2PChatExtEntity(source);
        }

        @Override
        public P2PChatExtEntity[] newArray(int size) {
            return new P2PChatExtEntity[size];
        }
    };

    public P2PChatExtEntity(Parcel in) {
        accountType = in.readInt();
        clientDirectType = in.readInt();
        desc = in.readString();
        listType = in.readInt();
    }
}
