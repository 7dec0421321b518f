/*
 * Renders RecommendBannerEntity items inside a multi-type recommendation list. isForViewType
 * claims only banner entities. convert configures an auto-scrolling banner with no ratio, radius 4
 * and interval 5000. It wires clicks and page changes to the banner helpers with source code 7,
 * then loads the banner list and starts scrolling.
 */
package com.dalvebex.android.recommend.adapter

import com.dalvebex.android.common.banner.BannerAccessPointListener
import com.dalvebex.android.common.banner.NewBannerUtil
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate
import com.dalvebex.android.common.framework.adapter.base.ViewHolder
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.AutoScrollBanner
import com.dalvebex.android.common.widget.autosrcoll_banner_listview.ZAAutoScrollBanner
import com.dalvebex.android.recommend.R
import com.dalvebex.android.recommend.entity.RecommendBannerEntity
import com.dalvebex.android.recommend.entity.RecommentBaseEntity

class RecommendBannerViewDelegate : ItemViewDelegate<RecommentBaseEntity> {
    override fun getItemLayoutId(): Int {
        return R.layout.layout_recommend_banner
    }

    override fun isForViewType(item: RecommentBaseEntity, position: Int): Boolean {
        return item is RecommendBannerEntity
    }

    override fun convert(holder: ViewHolder, t: RecommentBaseEntity, position: Int) {
        // The type check lets the smart cast reach banners, even though isForViewType already
        // filters on the same type.
        if(t is RecommendBannerEntity){
            val banner = holder.itemView.findViewById<ZAAutoScrollBanner>(R.id.banner)
            banner.setRatioEnabled(false)
            banner.setBannerRadius(4)
            banner.setInterval(5000)
            banner.setOnItemClickListener(object : AutoScrollBanner.OnItemClickListener{
                override fun onItemClick(position: Int) {
                    // The clicked position indexes straight into banners, so it must stay within
                    // the list given to setBannerData.
                    NewBannerUtil.openBanner(holder.itemView.context, t.banners!![position], 7)
                }
            })

            // banners must be non-null here; the !! throws otherwise, before any data is set.
            banner.setBannerChangedListener(BannerAccessPointListener(t.banners!!, 7))
            banner.setBannerData(t.banners)
            // Called on every convert, so rebinding a recycled row restarts scrolling with the new
            // data.
            banner.startAutoScroll()
        }
    }
}
