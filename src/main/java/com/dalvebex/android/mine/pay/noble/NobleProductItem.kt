/*
 * Adds to a shared product item the noble-specific fields used by the product pages: status,
 * grade, open and renewal prices, gift roses, privilege count, medal images and mount texts. It
 * also gives a formatted text form of the renewal price.
 */
package com.dalvebex.android.mine.pay.noble

import com.dalvebex.android.mine.pay.entity.ProductItem

import java.math.BigDecimal

class NobleProductItem : ProductItem() {
    /* 商品状态：1 已开通，2 可开通，3 可续费 */
    var productStatus: Int = 0

    /* 玫瑰数 */
    var presentRoseNum: Int = 0

    /* 等级 */
    var grade: Int = 0

    /* 续费价格 */
    var renewCost: Int = 0

    /* 勋章地址 */
    var iconUrl: String = ""

    /* 续费玫瑰数 */
    var renewPresentRoseNum: Int = 0

    /* 特权个数 */
    var privilegeNum: Int = 0

    /* 首开价格 */
    var openCost: Int = 0

    /* 勋章背景图地址 */
    var label3: String = ""

    /* 坐骑特效文案 */
    var horseEffectDesc: String = ""

    /* 坐骑文案 */
    var middleBigDesc: String = ""

    /**
     * 移除末尾的0
     */
    fun getFormattedRenewCost(): String {
        // renewCost is an Int, so 30 becomes 3E+1 after stripTrailingZeros, and toPlainString
        // turns it back into "30".
        val bd = BigDecimal(renewCost.toString())
        return bd.stripTrailingZeros().toPlainString()
    }

    companion object
}
