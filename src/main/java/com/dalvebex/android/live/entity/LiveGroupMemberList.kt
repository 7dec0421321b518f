/*
 * Holds one page of live group members: the member list, the owner entry, a count and a hasNext
 * flag. equals, hashCode and toString cover all four properties.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

/**
 * 直播群成员列表实体
 */
class LiveGroupMemberList : BaseEntity() {
    var list: List<LiveGroupMember>? = null
    var owner: LiveGroupMember? = null
    var count: Int = 0
    var hasNext: Boolean = false

    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveGroupMemberList) return false

        // Uses List equality, so element order and each member's own equals on avatar and
        // workcityStr decide the result.
        if (list != other.list) return false
        if (owner != other.owner) return false
        if (count != other.count) return false
        if (hasNext != other.hasNext) return false

        return true
    }

    override fun hashCode(): Int {
        var result = list?.hashCode() ?: 0
        result = 31 * result + (owner?.hashCode() ?: 0)
        // Example: with list and owner null, count 2 and hasNext true, the steps give 0, then 0,
        // then 31*0+2 = 2, then 31*2+1 = 63.
        result = 31 * result + count
        result = 31 * result + (if (hasNext) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LiveGroupMemberList(list=$list, owner=$owner, count=$count, hasNext=$hasNext)"
    }
}
