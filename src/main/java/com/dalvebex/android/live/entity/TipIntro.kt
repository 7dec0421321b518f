/*
 * Live room reminder made of a nullable title and detail, with value equality and a readable
 * toString over both.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

//直播间提醒
class TipIntro : BaseEntity() {
    /**
     * 直播间提醒title
     */
    var title: String? = null
    /**
     * 直播间提醒内容
     */
    var detail: String? = null

    override fun getEqualityFields(): Array<String>? {
        return null
    }

    /**
     * Two reminders are equal when both fields match, where null matches only null; for example,
     * title null and detail "x" equals another with the same pair.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TipIntro) return false

        if (title != other.title) return false
        if (detail != other.detail) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (detail?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TipIntro(title=$title, detail=$detail)"
    }
}
