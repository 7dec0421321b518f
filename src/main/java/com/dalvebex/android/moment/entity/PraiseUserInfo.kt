/*
 * Holds the profile fields of one user who praised a moment, as parsed from a network response.
 * Two notions of sameness exist side by side. getEqualityFields gives the base entity only
 * userSid, or an empty string when it is null. equals and hashCode compare all seven fields, so
 * two instances with the same userSid but different nicknames are unequal under equals.
 */
package com.dalvebex.android.moment.entity

import com.talreren.network.entity.BaseEntity

class PraiseUserInfo : BaseEntity() {

    var userId: Long = 0L

    var userSid: String? = null

    var avatarUrl: String? = null

    var gender: Int = 0

    var nickName: String? = null

    var age: Int = 0

    var provinceName: String? = null

    override fun getEqualityFields(): Array<String> = arrayOf(userSid ?: "")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is PraiseUserInfo) return false

        if (userId != other.userId) return false
        if (userSid != other.userSid) return false
        if (avatarUrl != other.avatarUrl) return false
        if (gender != other.gender) return false
        if (nickName != other.nickName) return false
        if (age != other.age) return false
        if (provinceName != other.provinceName) return false

        return true
    }

    /**
     * A 31-multiplier fold over the same seven fields that equals checks, where null strings
     * contribute 0. Instances that are equal under equals therefore always hash alike.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (userSid?.hashCode() ?: 0)
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + gender
        result = 31 * result + (nickName?.hashCode() ?: 0)
        result = 31 * result + age
        result = 31 * result + (provinceName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PraiseUserInfo(userId=$userId, userSid=$userSid, avatarUrl=$avatarUrl, gender=$gender, nickName=$nickName, age=$age, provinceName=$provinceName)"
    }


}
