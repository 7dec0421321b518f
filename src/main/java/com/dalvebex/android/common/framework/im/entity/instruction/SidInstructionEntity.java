/*
 * Builds a request for a conversation's last message sid. A one-to-one request uses type
 * TYPE_GET_LAST_MESSAGE_SID with a P2PContent body. A group request uses
 * TYPE_GET_LAST_MESSAGE_SID_CHAT_GROUP with a GroupContent body. Either body is turned into JSON
 * as the instruction content. Both nested bodies are also Parcelable, each writing and reading its
 * single string.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.talreren.im.utils.JsonUtils;

public class SidInstructionEntity extends InstructionEntity {

    /**
     * Type 1; for objectId 7 the body's objectId field is the string "7".
     */
    public SidInstructionEntity(long objectId) {
        super(InstructionEntity.TYPE_GET_LAST_MESSAGE_SID, JsonUtils.toJson(new P2PContent(objectId)));
    }

    /**
     * Type 4; the group string goes into the JSON unchanged.
     */
    public SidInstructionEntity(String group) {
        super(InstructionEntity.TYPE_GET_LAST_MESSAGE_SID_CHAT_GROUP, JsonUtils.toJson(new GroupContent(group)));
    }

    public static class P2PContent implements Parcelable{

        public String objectId;

        public P2PContent(long objectId) {
            // String.valueOf stores the id as text, so the JSON carries a string rather than a
            // number.
            this.objectId = String.valueOf(objectId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The single string written here is the single string read back by P2PContent(Parcel).
            dest.writeString(this.objectId);
        }

        public P2PContent(Parcel in) {
            this.objectId = in.readString();
        }

        public static final Parcelable.Creator<P2PContent> CREATOR = new Parcelable.Creator<P2PContent>() {
            @Override
            public P2PContent createFromParcel(Parcel source) {
                return new P2PContent(source);
            }

            @Override
            public P2PContent[] newArray(int size) {
                return new P2PContent[size];
            }
        };
    }

    public static class GroupContent implements Parcelable {

        /**
         * May be null if a null group is passed; writeString and readString carry it through.
         */
        public String group;

        public GroupContent(String group) {
            this.group = group;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The single string written here is the single string read back by
            // GroupContent(Parcel).
            dest.writeString(this.group);
        }

        public GroupContent(Parcel in) {
            this.group = in.readString();
        }

        public static final Parcelable.Creator<GroupContent> CREATOR = new Parcelable.Creator<GroupContent>() {
            @Override
            public GroupContent createFromParcel(Parcel source) {
                return new GroupContent(source);
            }

            @Override
            public GroupContent[] newArray(int size) {
                return new GroupContent[size];
            }
        };
    }
}
