package com.dalvebex.android.mine.pay.rose.entity

import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.pay.entity.PrivilegeItem
import com.dalvebex.android.mine.pay.entity.ProductItem

/**
 * @desc 玫瑰价格信息
 */
data class RoseProductEntity(

    var bannerUrl: String = "",

    var balance: Int = 0,

    var products: ArrayList<ProductItem> = arrayListOf(),

    var privileges: ArrayList<PrivilegeItem> = arrayListOf()

) : ZAResponse.Data()
