/*
 * Builds a one-to-one gift-show instruction. Its content is GiftShowEntity turned into JSON,
 * holding the user, the peer and a message uuid.
 */
package com.dalvebex.android.common.framework.im.entity.instruction;

import com.talreren.im.utils.JsonUtils;

import java.io.Serializable;

/**
 * 礼物显示
 * */
public class GiftShowInstructionEntity extends InstructionEntity {

    public GiftShowInstructionEntity(long memberId, long objectId, String uuid) {
        // Unlike the fill and sid instructions, memberId and objectId stay as long fields here, so
        // they appear as JSON numbers rather than strings.
        super(InstructionEntity.TYPE_GIFT_SHOW_P2P, JsonUtils.toJson(new GiftShowEntity(memberId, objectId, uuid)));
    }

    public static class GiftShowEntity implements Serializable{

        /**
         * 用户
         * */
        public long memberId;

        /**
         * 会话对象
         * */
        public long objectId;

        /**
         * 消息id
         * */
        public String uuid;

        public GiftShowEntity(long memberId, long objectId, String uuid) {
            this.memberId = memberId;
            this.objectId = objectId;
            this.uuid = uuid;
        }
    }
}
