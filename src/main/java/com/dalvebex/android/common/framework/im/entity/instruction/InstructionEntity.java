/*
 * Base instruction with an int type code and a string content. The typed subclasses fill content
 * with JSON built from their nested payload classes. The type field, written first, decides how
 * that content should be read.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class InstructionEntity implements Parcelable {

    /**
     * Type codes 1 to 5 and 12; each subclass passes one of them to the super constructor.
     */
    public static final int TYPE_GET_LAST_MESSAGE_SID = 1;

    public static final int TYPE_FILL_MESSAGE = 2;

    public static final int TYPE_LAST_READ_SID_P2P = 3;

    public static final int TYPE_GET_LAST_MESSAGE_SID_CHAT_GROUP = 4;

    public static final int TYPE_LAST_READ_SID_GROUP = 5;

    public static final int TYPE_GIFT_SHOW_P2P = 12;

    public int type;

    public String content;

    /**
     * Leaves content null; writeString still parcels a null without error.
     */
    public InstructionEntity(int type) {
        this.type = type;
    }

    public InstructionEntity(int type, String content) {
        this.type = type;
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Type before content, matching the reads in the Parcel constructor.
        dest.writeInt(this.type);
        dest.writeString(this.content);
    }

    public InstructionEntity(Parcel in) {
        this.type = in.readInt();
        this.content = in.readString();
    }

    /**
     * Always rebuilds a plain InstructionEntity, so only type and content survive a round trip,
     * not the subclass.
     */
    public static final Creator<InstructionEntity> CREATOR = new Creator<InstructionEntity>() {
        @Override
        public InstructionEntity createFromParcel(Parcel source) {
            return new InstructionEntity(source);
        }

        @Override
        public InstructionEntity[] newArray(int size) {
            return new InstructionEntity[size];
        }
    };
}
