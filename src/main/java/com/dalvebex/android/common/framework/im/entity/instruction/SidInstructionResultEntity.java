/*
 * Result of a last-sid request: the last read sid and the latest sid, parcelled as two longs. It
 * has only a Parcel constructor, so it is always rebuilt from parcelled data through CREATOR.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class SidInstructionResultEntity implements Parcelable {
    public long lastReadSid;
    public long lastSid;

    public SidInstructionResultEntity(Parcel in) {
        // lastReadSid is read before lastSid; writeToParcel must keep this order, or the two
        // values swap.
        this.lastReadSid = in.readLong();
        this.lastSid = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.lastReadSid);
        dest.writeLong(this.lastSid);
    }

    public static final Parcelable.Creator<SidInstructionResultEntity> CREATOR = new Parcelable.Creator<SidInstructionResultEntity>() {
        @Override
        public SidInstructionResultEntity createFromParcel(Parcel source) {
            return new SidInstructionResultEntity(source);
        }

        @Override
        public SidInstructionResultEntity[] newArray(int size) {
            return new SidInstructionResultEntity[size];
        }
    };
}
