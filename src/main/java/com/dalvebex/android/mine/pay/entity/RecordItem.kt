/*
 * Holds one consumption record: its type, creation time and integer value.
 */
package com.dalvebex.android.mine.pay.entity

import com.talreren.network.entity.BaseEntity

data class RecordItem(
        var consumeType: String = "",
        var createTime: String = "",
        var consumeValue: Int = 0
) : BaseEntity() {
    override fun getEqualityFields(): Array<String> {
        // No equality fields are reported.
        return arrayOf()
    }
}
