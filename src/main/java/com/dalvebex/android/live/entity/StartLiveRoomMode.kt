/*
 * One start-live mode entry: a mutable type code and two nullable titles, plus the mutable flags
 * isChecked and restartTitle, which hold selection state.
 */
package com.dalvebex.android.live.entity

import com.talreren.network.entity.BaseEntity

class StartLiveRoomMode(var type: Int,
                        val title: String?,
                        val defaultTitle: String?) : BaseEntity() {

    var isChecked: Boolean = false

    var restartTitle = ""

    override fun getEqualityFields(): Array<String>? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartLiveRoomMode) return false

        // Only type and the two titles count for equality. Toggling isChecked or setting
        // restartTitle leaves equals and hashCode unchanged, but changing type changes both.
        if (type != other.type) return false
        if (title != other.title) return false
        if (defaultTitle != other.defaultTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (defaultTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StartLiveRoomMode(type=$type, title=$title, defaultTitle=$defaultTitle)"
    }

}
