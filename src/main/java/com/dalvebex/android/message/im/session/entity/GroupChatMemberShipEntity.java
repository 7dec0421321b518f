/*
 * Carries a group id and a toast text across Android Parcels; the Parcel constructor reads and
 * writeToParcel writes the two strings in the same order, groupId then toast, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.dalvebex.android.message.im.session.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupChatMemberShipEntity implements Parcelable {

    public String groupId;
    public String toast;

    public GroupChatMemberShipEntity(Parcel in) {
        groupId = in.readString();
        toast = in.readString();
    }

    public static final Creator<GroupChatMemberShipEntity> CREATOR = new Creator<GroupChatMemberShipEntity>() {
        @Override
        public GroupChatMemberShipEntity createFromParcel(Parcel in) {
            return new GroupChatMemberShipEntity(in);
        }

        @Override
        public GroupChatMemberShipEntity[] newArray(int size) {
            return new GroupChatMemberShipEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; swapping these two writes would swap
        // groupId and toast on the receiving side.
        dest.writeString(groupId);
        dest.writeString(toast);
    }
}
