/*
 * TopReceiverInfo describes one top receiver (id, sid, gender, avatar, nickname, a text line and
 * totalPrice) and, like the other entities here, compares and hashes by every field.
 */
package com.dalvebex.android.recommend.entity

import com.dalvebex.android.common.entity.NearByEntity

class TopReceiverInfo : NearByEntity() {
    var gender: Int = 0
    lateinit var avatarURL: String
    var infoContent: String? = null
    lateinit var nickname: String
    var totalPrice: Int = 0
    var userId: Long = 0
    var userSid: String? = null

    /**
     * All seven fields must match. userSid and infoContent may be null on both sides, but the two
     * lateinit strings must be set or this throws.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is TopReceiverInfo) if (this.gender == other.gender && this.avatarURL == other.avatarURL &&
                    this.infoContent == other.infoContent && this.nickname == other.nickname && this.totalPrice == other.totalPrice &&
                    this.userId == other.userId && this.userSid == other.userSid) return true
            return false
        }
        return true
    }

    /**
     * The hash folds the seven fields in equals order with multiplier 31, so equal objects hash
     * alike. Nullable fields add 0, but an unset avatarURL or nickname throws on access despite
     * the ?. call.
     */
    override fun hashCode(): Int =
            ((((((this.gender.hashCode() * 31 + (this.avatarURL?.hashCode() ?: 0)) * 31 + (this.infoContent?.hashCode() ?: 0)) * 31 + (this.nickname?.hashCode()
                    ?: 0)) * 31 + this.totalPrice.hashCode()) * 31 + this.userId.hashCode()) * 31 + (this.userSid?.hashCode() ?: 0))

    /**
     * Printing also reads both lateinit strings, so calling toString before they are set throws.
     */
    override fun toString(): String =
            "TopReceiverInfo(gender=${this.gender}, avatarURL=${this.avatarURL}, infoContent=${this.infoContent}, nickname=${this.nickname}, totalPrice=${this.totalPrice}, userId=${this.userId}, userSid=${this.userSid})"
}
