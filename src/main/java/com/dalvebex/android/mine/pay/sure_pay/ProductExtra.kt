/*
 * Holds the extra details of a product being paid for. All six fields are supplied as strings
 * through getEqualityFields, so a change to any field counts toward BaseEntity's equality.
 */
package com.dalvebex.android.mine.pay.sure_pay

import com.talreren.network.entity.BaseEntity

/**
 * @desc 拓展字段
 */
data class ProductExtra(
    var productID: Int = 0,
    var productName: String = "",
    var monthStr: String = "",
    var price: String = "",
    var count: Int = 0,
    var objectID: Long = 0
) : BaseEntity() {

    override fun getEqualityFields(): Array<String> =
        arrayOf(
            productID.toString(),
            productName,
            monthStr,
            price,
            count.toString(),
            objectID.toString()
        )
}
