/*
 * Network entity wrapping an optional GuardMarqueeInfo2 under neonSign.
 */
package com.dalvebex.android.gift_impl.h5

import com.talreren.network.entity.BaseEntity

data class GuardMarqueeInfo(
    @JvmField
    var neonSign: GuardMarqueeInfo2? = null,
) : BaseEntity() {

    /**
     * Returns null instead of an array of equality fields.
     */
    override fun getEqualityFields(): Array<String>? {
        return null
    }
}
