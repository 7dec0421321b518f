/*
 * Network entity holding a gift count, a name and an effect URL.
 */
package com.dalvebex.android.gift_impl.entity

import com.talreren.network.entity.BaseEntity

data class GiftCount(
    @JvmField
    var count: Int = 0,
    var name: String = "",
    var svgaEffectUrl:String = "",
) : BaseEntity() {

    /**
     * Equality is built from count and name only, so svgaEffectUrl is left out.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf(count.toString(),name)
    }
}
