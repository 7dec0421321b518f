/*
 * Reports an exposure event each time the auto-scrolling banner shows a banner. The report carries
 * a fixed resource key and access point, plus reportPosition and that banner's ID. The position
 * from the banner indexes banners directly, so it must lie within the list.
 */
package com.dalvebex.android.common.banner

import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.AutoScrollBanner

class BannerAccessPointListener(private val banners: List<BannerEntity>,
                                private val reportPosition: Int) :
    AutoScrollBanner.OnBannerChangedListener {
    override fun onBannerChanged(position: Int) {
        val bannerEntity = banners[position]
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(187)
            .setAccessPointDesc("广告曝光")
            .setExtInt1(reportPosition)
            .setExtInt2(bannerEntity.bannerID)
            .report()
    }
}
