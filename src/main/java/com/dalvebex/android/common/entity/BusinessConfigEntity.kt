/*
 * Response entity carrying one nullable picture address string, defaulting to empty.
 */
package com.dalvebex.android.common.entity

import com.talreren.network.entity.BaseEntity

class BusinessConfigEntity @JvmOverloads constructor(
    val openPushTipsPic: String? = ""
) : BaseEntity() {

    override fun getEqualityFields(): Array<String>? = null
}
