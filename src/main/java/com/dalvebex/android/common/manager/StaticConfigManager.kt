/*
 * Fetches the static config over the network and caches it in memory, then uses its noble icon
 * list to show or hide an image view. loadNobleIcon shows nothing until a loadStaticConfigs
 * request has succeeded. Before that, every icon view it is given is hidden.
 */
package com.dalvebex.android.common.manager

import android.view.View
import android.widget.ImageView
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.talreren.network.ZANetwork

object StaticConfigManager {
    private var staticConfig: StaticConfigEntity? = null

    @JvmStatic
    fun loadStaticConfigs() {
        ZANetwork.getRequestManager()
                .request(ZANetwork.createService(StaticConfigService::class.java).staticConfigs)
                .callback(object : ZANetworkCallback<ZAResponse<StaticConfigEntity>>() {
                    override fun onSuccess(response: ZAResponse<StaticConfigEntity>) {
                        // Replaces the cache even when data is null, which then hides every icon.
                        staticConfig = response.data
                    }
                })
    }

    /**
     * 加载贵族图标
     *
     * @param index 从1开始计数
     * @param imageView
     */
    @JvmStatic
    fun loadNobleIcon(imageView: ImageView, index: Int) {
        var url: String? = null
        val nobleIcons = staticConfig?.nobleIcons
        if (!nobleIcons.isNullOrEmpty() && index > 0) {
            // Indexes past the end clamp to the last icon: with 3 icons, index 5 shows
            // nobleIcons[2]. An index of 0 or below leaves url null and hides the view.
            if (index > nobleIcons.size) {
                url = nobleIcons.last()
            } else {
                url = nobleIcons[index - 1]
            }
        }
        // An empty URL string in the list also hides the view instead of loading.
        if (url.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            ImageLoaderUtil.loadImage(imageView, url)
        }
    }
}
