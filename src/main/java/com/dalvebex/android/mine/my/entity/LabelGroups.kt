/*
 * Describes one group of tags with a type code, a display name, a maxOwn count and the tag list;
 * the name and the list may be null, and no equality fields are listed.
 */
package com.dalvebex.android.mine.my.entity

import com.dalvebex.android.common.entity.TagEntity
import com.talreren.network.entity.BaseEntity

data class LabelGroups(
        var labelType: Int = 0,
        var labelTypeName: String? = null,
        var maxOwn: Int = 0,
        var labels: ArrayList<TagEntity>? = null
) : BaseEntity() {


    override fun getEqualityFields(): Array<String> {
        return arrayOf()
    }
}
