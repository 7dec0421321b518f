/*
 * One start-live theme group: a parent title with a mutable list of StartLiveRoomMode children and
 * a selection flag.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

/**
 * 开播确认主题类型
 */
class StartLiveRoomType : BaseEntity() {
    /** 大类型*/
    var parentTitle: String? = null
    /** 子类型*/
    var children: MutableList<StartLiveRoomMode>? = null
    // 是否选中
    var isChecked: Boolean = false

    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartLiveRoomType) return false

        if (parentTitle != other.parentTitle) return false
        // List equality calls StartLiveRoomMode.equals on each child in order, so the children's
        // checked state is ignored; this type's own isChecked is ignored too.
        if (children != other.children) return false

        return true
    }

    override fun hashCode(): Int {
        var result = parentTitle?.hashCode() ?: 0
        result = 31 * result + (children?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StartLiveRoomType(parentTitle=$parentTitle, children=$children)"
    }


}
