/*
 * Holds what an anchor's end page shows: the anchor's identity, avatar, nickname, gender, group
 * details and like state, as mutable properties assigned after construction. equals, hashCode and
 * toString each read all nine properties, so two instances match only when every value matches.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

/**
 * 主播结束页
 */
class EndPageInfo : BaseEntity() {
    var anchorId: Long = 0//主播id
    /**
     * Being lateinit, reading it before assignment throws, and equals, hashCode and toString all
     * read it, so it must be set before any of them is called.
     */
    lateinit var anchorSid: String//主播sid
    var anchorAvatarURL: String? = null//头像
    var anchorNickname: String? = null//昵称
    var anchorGender: Int = 0//性别
    var groupAnchor: Boolean = false//是否群主
    var groupId: Long = 0//群id
    var likeAnchor: Boolean = false//对主播点赞状态
    var showLikeAnchorIcon: Boolean = false//是否展示点赞主播按钮

    /**
     * Returns null rather than any field names; comparison for this class is done by the equals
     * override below.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EndPageInfo) return false

        if (anchorId != other.anchorId) return false
        if (anchorSid != other.anchorSid) return false
        if (anchorAvatarURL != other.anchorAvatarURL) return false
        if (anchorNickname != other.anchorNickname) return false
        if (anchorGender != other.anchorGender) return false
        if (groupAnchor != other.groupAnchor) return false
        if (groupId != other.groupId) return false
        if (likeAnchor != other.likeAnchor) return false
        if (showLikeAnchorIcon != other.showLikeAnchorIcon) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order, multiplying the running result by 31 at each
        // step, with booleans adding 1 or 0. Two instances differing only in likeAnchor therefore
        // get hashes that differ by exactly 31.
        var result = anchorId.hashCode()
        result = 31 * result + anchorSid.hashCode()
        result = 31 * result + (anchorAvatarURL?.hashCode() ?: 0)
        result = 31 * result + (anchorNickname?.hashCode() ?: 0)
        result = 31 * result + anchorGender
        result = 31 * result + (if (groupAnchor) 1 else 0)
        result = 31 * result + groupId.hashCode()
        result = 31 * result + (if (likeAnchor) 1 else 0)
        result = 31 * result + (if (showLikeAnchorIcon) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "EndPageInfo(anchorId=$anchorId, anchorSid=$anchorSid, anchorAvatarURL=$anchorAvatarURL, anchorNickname=$anchorNickname, anchorGender=$anchorGender, groupAnchor=$groupAnchor, groupId=$groupId, likeAnchor=$likeAnchor, showLikeAnchorIcon=$showLikeAnchorIcon)"
    }


}
