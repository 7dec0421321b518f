/*
 * Response payload for the roses tab: the user's balance, the products offered and the available
 * pay types.
 */
package com.dalvebex.android.mine.pay.rose.entity

import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.entity.PayType
import com.dalvebex.android.mine.pay.entity.ProductItem

/**
 * Every field has an empty default, so parsed data still gives zero and empty lists when fields
 * are missing.
 */
data class RosesTabProductEntity(
        var balance: Int = 0,
        var products: ArrayList<ProductItem> = arrayListOf<ProductItem>(),
        var payTypelist: ArrayList<PayType> = arrayListOf<PayType>()
) : ZAResponse.Data()
