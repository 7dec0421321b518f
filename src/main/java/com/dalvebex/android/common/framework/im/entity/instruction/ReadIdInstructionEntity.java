/*
 * Builds a last-read instruction. With a peer id it uses TYPE_LAST_READ_SID_P2P and a
 * MessageHaveReadEntity body; with a group id it uses TYPE_LAST_READ_SID_GROUP and a
 * GroupMessageHaveReadEntity body. Either body is stored as JSON content.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import com.talreren.im.utils.JsonUtils;

import java.io.Serializable;

public class ReadIdInstructionEntity extends InstructionEntity {

    public ReadIdInstructionEntity(long objectId, long sid, String messageId) {
        super(InstructionEntity.TYPE_LAST_READ_SID_P2P, JsonUtils.toJson(new MessageHaveReadEntity(objectId, sid, messageId)));
    }

    /**
     * Picked over the other constructor by the static type of the first argument, String rather
     * than long.
     */
    public ReadIdInstructionEntity(String groupId, long sid, String messageId) {
        super(InstructionEntity.TYPE_LAST_READ_SID_GROUP, JsonUtils.toJson(new GroupMessageHaveReadEntity(groupId, sid, messageId)));
    }

    /**
     * Group counterpart of MessageHaveReadEntity, with groupId kept as a string and sid as a long.
     */
    public static class GroupMessageHaveReadEntity implements Serializable{

        public long sid;
        public String groupId;
        public String messageId;

        public GroupMessageHaveReadEntity(String groupId, long sid, String messageId) {
            this.sid = sid;
            this.groupId = groupId;
            this.messageId = messageId;
        }
    }
}
