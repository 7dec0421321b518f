/*
 * Binds a MomentBannerListEntity to an auto-scrolling banner. Each bind passes the entity's list
 * to the banner, attaches a change listener built from that list and the mapped banner type, and
 * restarts auto-scroll. A click finds the item in the banner's adapter, opens it with the mapped
 * type, and reports it.
 */
package com.dalvebex.android.moment.adapter.holder

import android.view.View
import com.dalvebex.android.common.banner.BannerAccessPointListener
import com.dalvebex.android.common.banner.NewBannerUtil
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.AutoScrollBanner
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.dalvebex.android.moment.entity.MomentBannerListEntity

class BannerViewHolder(private val view: View, private val bannerType: Int) :
    BaseViewHolder<MomentBannerListEntity>(view) {

    // Maps the holder's banner type to the banner source code used for opening and reporting
    private fun getBannerType(): Int {
        // For example, bannerType 2 gives 8, and any value outside 1..3, such as 0 or 5, gives 0.
        return when (bannerType) {
            1 -> 1
            2 -> 8
            3 -> 9
            else -> 0
        }
    }

    /**
     * The view is cast without a check, so it must be a ZAAutoScrollBanner or this throws
     * ClassCastException. Every call also installs a new click listener in place of the old one.
     */
    private fun getView() = (view as ZAAutoScrollBanner).also { banner ->
        banner.run {
            setOnItemClickListener(object : AutoScrollBanner.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The item is looked up in the banner's current adapter items, so a click uses
                    // the list from the latest bind. If the adapter or its items are null, nothing
                    // is opened or reported.
                    bannerAdapter?.items?.get(position)?.let { bannerEntity ->
                        NewBannerUtil.openBanner(
                            banner.context,
                            bannerEntity,
                            getBannerType()
                        )
                        // The report carries the clicked banner's ID as its extra string.
                        AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(19)
                            .setAccessPointDesc("轮播banner点击量")
                            .setExtString1(bannerEntity.bannerID.toString())
                            .report()
                    }
                }
            })
        }
    }


    /**
     * The list and the mapped type are passed together so the change listener and the banner use
     * the same items.
     */
    override fun bind(data: List<Any>, item: MomentBannerListEntity) {
        getView().setBannerData(item.list)
        getView().setBannerChangedListener(BannerAccessPointListener(item.list, getBannerType()))
        getView().startAutoScroll()
    }
}
