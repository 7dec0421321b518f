/*
 * Carries two nullable texts for a user's first time on the mic: a tip and a first message. Value
 * equality covers both fields.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

class UserBizInfo : BaseEntity() {
//    首次上麦Tip提示
    var firstMicTip: String? = null
//    首条发言内容
    var firstMicContent : String? = null
    /**
     * Returns null; the equals and hashCode below define equality directly.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserBizInfo) return false

        if (firstMicTip != other.firstMicTip) return false
        if (firstMicContent != other.firstMicContent) return false

        return true
    }

    /**
     * Hashes both fields with multiplier 31, using 0 for null, so an instance with both fields
     * null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = firstMicTip?.hashCode() ?: 0
        result = 31 * result + (firstMicContent?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserBizInfo(firstMicTip=$firstMicTip, firstMicContent=$firstMicContent)"
    }

}
