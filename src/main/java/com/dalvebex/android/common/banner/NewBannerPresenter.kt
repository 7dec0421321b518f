/*
 * Fetches banners through a lazily created network service and hands them to the view, and also
 * reshapes banner lists. requestBanners asks the view for its banner count and sends it with the
 * slot position. It calls showBanners with the list, or with null on an error message or failure.
 * The companion helpers turn new-style entities into an ordered BannerEntity list and group
 * BannerEntity items by position.
 */
package com.dalvebex.android.common.banner

import android.util.SparseArray

import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

import kotlin.jvm.JvmStatic

class NewBannerPresenter(private val view: NewBannerView) {

    private val mService by lazy {
        ZANetwork.createService(
                NewBannerService::class.java
        )
    }

    /**
     * A success with no data also passes null, because response.data?.list is null then.
     */
    fun requestBanners(position: Int) {
        ZANetwork.getRequestManager().request(
                mService.getBannerList(view.getBannerCount(), position)
        ).callback(
                object : ZANetworkCallback<ZAResponse<NewBannerEntityList>>() {
                    override fun onSuccess(response: ZAResponse<NewBannerEntityList>) {
                        view.showBanners(response.data?.list)
                    }

                    override fun showErrorMessage(code: String?, errorMessage: String?) {
                        view.showBanners(null)
                    }

                    override fun onError(e: Throwable?) {
                        view.showBanners(null)
                    }
                }
        )
    }

    companion object {

        /**
         * 按照position属性进行分组
         */
        @JvmStatic
        fun groupByPosition(bannerEntities: List<BannerEntity>?): SparseArray<List<BannerEntity>>? {
            // Null or empty input returns null, not an empty array. Each banner is appended to the
            // list under its position, keeping input order; positions 1, 2, 1 give key 1 holding
            // the first and third banners and key 2 holding the second.
            if (bannerEntities.isNullOrEmpty()) {
                return null
            }
            val result = SparseArray<List<BannerEntity>>()
            var temp: ArrayList<BannerEntity>
            for (banner in bannerEntities) {
                val position = banner.position
                temp = result[position] as? ArrayList<BannerEntity> ?: arrayListOf()
                temp.add(banner)
                result.put(position, temp)
            }
            return result
        }

        @JvmStatic
        fun toOldBannerList(list: List<NewBannerEntity>?): List<BannerEntity>? {
            // Null or empty input returns null. The others are sorted into a new list by ascending
            // orderNo before conversion, so orderNo values 3 then 1 come out as the 1 entry, then
            // the 3 entry.
            if (list.isNullOrEmpty()) {
                return null
            }
            val newList = ArrayList<BannerEntity>(list.size)
            list.sortedWith { o1, o2 -> o1.orderNo - o2.orderNo }.forEach { newBannerEntity ->
                newList.add(newBannerEntity.toBannerEntity())
            }
            return newList
        }
    }
}
