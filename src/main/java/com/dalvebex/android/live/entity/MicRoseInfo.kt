/*
 * Read-only holder for a user id, a rose count and a list of avatar strings, with value equality
 * over those three nullable properties.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

/**
 * 上麦弹窗礼物信息：用户id、送礼物的数量、礼物头像列表
 */
class MicRoseInfo(val userId: Long? = 0, val roseNum: Int? = 0, val giftTopAvatars: List<String>? = null) : BaseEntity() {

    /**
     * Returns null; equality comes from the equals and hashCode written out below.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MicRoseInfo) return false

        if (userId != other.userId) return false
        if (roseNum != other.roseNum) return false
        // List equality compares the elements in order, so two instances with the same avatars in
        // a different order are not equal.
        if (giftTopAvatars != other.giftTopAvatars) return false

        return true
    }

    override fun hashCode(): Int {
        // A null property hashes as 0, matching equals, where null equals only null.
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (roseNum?.hashCode() ?: 0)
        result = 31 * result + (giftTopAvatars?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MicRoseInfo(userId=$userId, roseNum=$roseNum, giftTopAvatars=$giftTopAvatars)"
    }
}
