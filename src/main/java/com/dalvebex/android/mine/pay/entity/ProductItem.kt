/*
 * Describes one product option with its price, labels and selection flags, and formats the cost
 * for display.
 */
package com.dalvebex.android.mine.pay.entity

import com.talreren.network.entity.BaseEntity
import java.math.BigDecimal

open class ProductItem : BaseEntity() {
     var id: Int = 0
     var amount: Int = 0
     var cost: Float = 0.0f
     var label1: String = ""
     var label2: String = ""
     var selected: Boolean = false
     var unit: String = ""
     var description: String = ""
     var defaultSelected: Int = 0

    override fun getEqualityFields(): Array<String> {
        // Only id is reported as an equality field.
        return arrayOf(id.toString())
    }

    val isDefaultSelected: Boolean
        get() = defaultSelected == 1

    fun getCostString(): String {
        // Going through cost.toString() keeps the float's short decimal form, so 6.0f gives "6"
        // and 6.5f gives "6.5", with no exponent.
        return BigDecimal(cost.toString()).stripTrailingZeros().toPlainString()
    }

}
