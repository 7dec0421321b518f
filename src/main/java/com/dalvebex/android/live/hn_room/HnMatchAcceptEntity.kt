/*
 * Response body for accepting a mic link, holding the channel, its key and the chat-room id, with
 * equals, hashCode and toString written over those three fields.
 */
package com.dalvebex.android.live.hn_room

import com.talreren.network.entity.BaseEntity

/**
 * 【同意随机连麦】
 *
 */
class HnMatchAcceptEntity : BaseEntity() {
    //音视频频道id
    lateinit var channel: String

    //音视频频道token
    lateinit var channeKey: String

    //连音视互动房间id
    var chatRoomId: Int = 0

    /**
     * Supplies no equality fields; comparison is done by the explicit equals and hashCode below.
     */
    override fun getEqualityFields(): Nothing? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HnMatchAcceptEntity) return false

        if (channel != other.channel) return false
        if (channeKey != other.channeKey) return false
        if (chatRoomId != other.chatRoomId) return false

        return true
    }

    override fun hashCode(): Int {
        // Both lateinit strings must be set first, because reading an unset one throws
        // UninitializedPropertyAccessException here and in equals and toString.
        var result = channel.hashCode()
        result = 31 * result + channeKey.hashCode()
        result = 31 * result + chatRoomId.hashCode()
        return result
    }

    override fun toString(): String {
        return "HnMatchAcceptEntity(channel=$channel, channeKey=$channeKey, chatRoomId=$chatRoomId)"
    }


}
