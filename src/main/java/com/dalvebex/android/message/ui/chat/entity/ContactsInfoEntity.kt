/*
 * Describes a chat contact: profile, friend and blocked flags, live and online state, whether
 * messages may be sent, and an optional attached gift.
 */
package com.dalvebex.android.message.ui.chat.entity

import java.io.Serializable

/**
 * 联系人信息实体
 */
data class ContactsInfoEntity(
    var avatar: String?,
    var isFriend: Boolean,
    var isInBlack: Boolean,
    var isLive: Boolean,
    var isMatchmaker: Boolean,
    var liveType: Int,
    var nickname: String?,
    var objectId: Long,
    var objectSid: String?,
    var anchorId: Long,
    var onlineType: Int,
    var gender: Int,
    var applyStatus: Int,
    var canSendMsg: Boolean,
    var gift: ChatGiftContentEntity?
) : Serializable {

    /**
     * The companion is empty, but it lets extension members be declared on
     * ContactsInfoEntity.Companion.
     */
    companion object
}
