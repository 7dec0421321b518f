/*
 * Builds a fill-message instruction: the type is TYPE_FILL_MESSAGE and the content is a JSON
 * string. For a one-to-one chat the JSON comes from P2PContent (peer id plus sids); for a group it
 * comes from GroupContent (group plus sids). In both cases the varargs sids are first merged into
 * one string by DataUtils.joinIds, so the payload always has a single sid field. The nested
 * classes are also Parcelable, writing and reading their two strings in the same order.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalvebex.android.common.framework.im.utils.DataUtils;
import com.talreren.im.utils.JsonUtils;

public class FillInstructionEntity extends InstructionEntity{
    /**
     * objectId becomes a string inside P2PContent, so for objectId 42 the JSON holds "42" rather
     * than a number.
     */
    public FillInstructionEntity(long objectId, long... sids) {
        super(InstructionEntity.TYPE_FILL_MESSAGE, JsonUtils.toJson(new P2PContent(objectId, DataUtils.joinIds(sids))));
    }

    /**
     * Same shape as the P2P form, but the group string is stored as given, with no conversion.
     */
    public FillInstructionEntity(String group, long... sids) {
        super(InstructionEntity.TYPE_FILL_MESSAGE, JsonUtils.toJson(new GroupContent(group, DataUtils.joinIds(sids))));
    }

    /**
     * JSON body for the one-to-one form; both fields are strings, and sid is the already-joined
     * list of ids.
     */
    public static class P2PContent implements Parcelable{
        public String objectId;
        public String sid;

        public P2PContent(long objectId, String sid) {
            this.objectId = String.valueOf(objectId);
            this.sid = sid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // objectId is written before sid, matching the read order in the Parcel constructor.
            dest.writeString(this.objectId);
            dest.writeString(this.sid);
        }

        public P2PContent(Parcel in) {
            this.objectId = in.readString();
            this.sid = in.readString();
        }

        public static final Parcelable.Creator<P2PContent> CREATOR
                = new Parcelable.Creator<P2PContent>() {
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

    /**
     * JSON body for the group form; its Parcel write and read order is group first, then sid.
     */
    public static class GroupContent implements Parcelable{
        public String group;
        public String sid;

        public GroupContent(String group, String sid) {
            this.group = group;
            this.sid = sid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must match the read order in GroupContent(Parcel).
            dest.writeString(this.group);
            dest.writeString(this.sid);
        }

        public GroupContent(Parcel in) {
            this.group = in.readString();
            this.sid = in.readString();
        }

        public static final Parcelable.Creator<GroupContent> CREATOR
                = new Parcelable.Creator<GroupContent>() {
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
