/*
 * Holds the noble purchase response: the highest grade, the user's noble durations, the full
 * privilege list and the product list. Equality and hashing cover all four fields, and a null list
 * hashes as 0. Lists compare element by element, so results also depend on the item classes' own
 * equals.
 */
package com.dalvebex.android.mine.pay.noble

import com.dalvebex.android.common.framework.network.ZAResponse

class NobleProductEntity : ZAResponse.Data() {
    var maxNobleGrade: Int = 0

    var nobles: List<NobleDurationItem>? = null

    var privileges: List<NoblePrivilegeItem>? = null

    var products: List<NobleProductItem>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NobleProductEntity) return false

        if (maxNobleGrade != other.maxNobleGrade) return false
        if (nobles != other.nobles) return false
        if (privileges != other.privileges) return false
        if (products != other.products) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31, in declaration order.
        var result = maxNobleGrade
        result = 31 * result + (nobles?.hashCode() ?: 0)
        result = 31 * result + (privileges?.hashCode() ?: 0)
        result = 31 * result + (products?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NobleProductEntity(maxNobleGrade=$maxNobleGrade, nobles=$nobles, privileges=$privileges, products=$products)"
    }
}
