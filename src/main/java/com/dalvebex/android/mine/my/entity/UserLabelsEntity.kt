/*
 * Carries a user's label groups, nickname and avatar URL as loaded for the label view.
 */
package com.dalvebex.android.mine.my.entity

import com.talreren.network.entity.BaseEntity

data class UserLabelsEntity(
        val labelGroups: ArrayList<LabelGroups>? = null,
        val nickName: String = "",
        val avatarURL: String = ""
) : BaseEntity() {
    override fun getEqualityFields(): Array<String> {
        // No equality fields are reported for this entity.
        return arrayOf()
    }
}
