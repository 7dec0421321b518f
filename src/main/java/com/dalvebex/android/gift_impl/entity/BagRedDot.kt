/*
 * Network entity carrying a single red-point flag, false by default.
 */
package com.dalvebex.android.gift_impl.entity

import com.talreren.network.entity.BaseEntity

data class BagRedDot(
        @JvmField
        val redPoint:Boolean=false
):BaseEntity(){
    /**
     * Always returns one empty string, whatever redPoint holds.
     */
    override fun getEqualityFields(): Array<String> {
        return arrayOf("")
    }
}
