/*
 * Holds one unregister reason as an id and its text, plus a selected flag kept only on the client.
 */
package com.dalvebex.android.mine.setting.secret.unregister.entity

import com.talreren.network.entity.BaseEntity

class LogoutReason : BaseEntity() {
    var id: Int = 0
    var mean: String? = null
    /**
     * 是否选中（伪字段）
     */
    var selected: Boolean = false


    override fun getEqualityFields(): Array<String> {
        return arrayOf()
    }

    /**
     * Only id and mean count, so reasons that differ only in selected are equal and hash alike,
     * and a reason list compares equal whatever is selected.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LogoutReason) return false
        if (id != other.id) return false
        if (mean != other.mean) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (mean?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LogoutReason(id=$id, mean=$mean)"
    }

}
