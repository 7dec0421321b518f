/*
 * Carries a chat gift message's payload: which gift, how many, its image and effect details, and
 * both the sender and the receiver.
 */
package com.dalvebex.android.message.ui.chat.entity

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance can be built; serializing it also needs
 * the nested GiftDynamics to be Serializable.
 */
data class ChatGiftContentEntity(
    var giftId: Int = 0,
    var giftName: String? = null,
    var num: Int = 0,
    var imageURL: String? = null,
    var giftDynamics: GiftDynamics? = null,
    var receiveAvatar: String? = "",
    var receiveId: Long? = 0,
    var receiveNickname: String? = "",
    var sendAvatar: String? = "",
    var sendNickname: String? = "",
    var senderId: Long? = 0,
    var hasShow: Boolean = false
) : Serializable
