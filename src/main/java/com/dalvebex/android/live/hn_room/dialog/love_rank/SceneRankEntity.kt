/*
 * Holds the response for one rank page: a total count plus that page's items, which the view model
 * extends in place as later pages arrive.
 */
package com.dalvebex.android.live.hn_room.dialog.love_rank

import com.talreren.network.entity.BaseEntity

class SceneRankEntity(
    var totalNum: Int = 0,
    var list: ArrayList<SceneRankItem> = arrayListOf()
) : BaseEntity() {
    override fun getEqualityFields(): Array<String> {
        return arrayOf("")
    }

    /**
     * Equality and the hash cover totalNum and the list compared element by element, so two pages
     * with equal items compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SceneRankEntity) return false
        if (totalNum != other.totalNum) return false
        if (list != other.list) return false

        return true
    }

    override fun hashCode(): Int {
        val result = totalNum.hashCode()
        return 31 * result + (list?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "SceneRankEntity(totalNum=$totalNum, list=$list)"
    }

}
