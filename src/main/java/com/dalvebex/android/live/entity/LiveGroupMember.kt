/*
 * Models a live group member as inherited user info plus an avatar and a work-city string.
 * getEqualityFields is keyed on the inherited userId, while equals, hashCode and toString are
 * built from avatar and workcityStr.
 */
package com.dalvebex.android.live.entity

import com.dalvebex.android.common.entity.BaseUserInfoEntity

/**
 * 直播群成员实体
 */
class LiveGroupMember : BaseUserInfoEntity() {
    var avatar: String? = null
    var workcityStr: String? = null

    /**
     * The string template turns userId into text, giving an array with exactly one element.
     */
    override fun getEqualityFields() = arrayOf("$userId")

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveGroupMember) return false

        if (avatar != other.avatar) return false
        if (workcityStr != other.workcityStr) return false

        return true
    }

    override fun hashCode(): Int {
        var result = avatar?.hashCode() ?: 0
        result = 31 * result + (workcityStr?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveGroupMember(avatar=$avatar, workcityStr=$workcityStr)"
    }
}
