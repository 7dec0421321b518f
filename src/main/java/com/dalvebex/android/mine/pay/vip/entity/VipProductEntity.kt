/*
 * Groups the data for the membership purchase screen: the current service period, banners, product
 * packages, privileges and two switches. Equality, hashing and the string form all cover the same
 * six fields, so two instances with matching content are equal and hash alike.
 */
package com.dalvebex.android.mine.pay.vip.entity

import com.dalvebex.android.common.banner.NewBannerEntity
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.pay.entity.PrivilegeItem
import com.dalvebex.android.mine.pay.entity.ProductItem

class VipProductEntity : ZAResponse.Data() {

    /**
     * Starts as a ServiceDuration with all default values, so it is never null even before data is
     * filled in.
     */
    var currentDuration: ServiceDuration = ServiceDuration()
    var topBannerList: ArrayList<NewBannerEntity> = ArrayList() //顶部banner
    var products: ArrayList<ProductItem> = ArrayList()//会员服务套餐包列表
    var privileges: ArrayList<PrivilegeItem> = ArrayList()//会员特权列表
    var buyVipSwitch: Boolean = false//购买会员套餐总开关
    var vipPrivilegeSwitch: Boolean = false//会员特权开关

    /**
     * The lists are compared element by element through ArrayList.equals, so order matters, and
     * the duration uses ServiceDuration's own equals.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other is VipProductEntity) {
                currentDuration == other.currentDuration
                        && topBannerList == other.topBannerList
                        && products == other.products
                        && privileges == other.privileges
                        && buyVipSwitch == other.buyVipSwitch
                        && vipPrivilegeSwitch == other.vipPrivilegeSwitch
            } else false
        }
    }

    override fun hashCode(): Int {
        var result = currentDuration.hashCode()
        result = 31 * result + topBannerList.hashCode()
        result = 31 * result + products.hashCode()
        result = 31 * result + privileges.hashCode()
        // Booleans enter the hash as 1 or 0; from a running value r, both switches true gives
        // 961r+32 and both false gives 961r.
        result = 31 * result + (if (buyVipSwitch) 1 else 0)
        result = 31 * result + (if (vipPrivilegeSwitch) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "VipProductEntity(currentDuration=$currentDuration, topBannerList=$topBannerList, products=$products, privileges=$privileges, buyVipSwitch=$buyVipSwitch, vipPrivilegeSwitch=$vipPrivilegeSwitch)"
    }

}
