/*
 * Holds a user ID, nickname and avatar URL, which default to zero and empty strings, and it lists
 * no equality fields.
 */
package com.dalvebex.android.mine.my.entity

import com.talreren.network.entity.BaseEntity

data class CoupleInfo(
        var userId: Long = 0,
        var nickName: String = "",
        var avatarURL: String = ""
) : BaseEntity() {
    override fun getEqualityFields(): Array<String> {
        return arrayOf()
    }
}
