/*
 * Fetches the static gift resource list over the network and turns each entry with a non-empty
 * "url" into a DefaultGiftResource holding that url and the entry's "md5" value. The finished list
 * goes to the inherited callback's onLoaded, while both the transport error path and the server
 * error path report onFailed.
 */
package com.dalvebex.android.gift_impl.resource

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.gift.resource.DefaultGiftResource
import com.talreren.gift.resource.GiftResourceLoader
import com.talreren.network.ZANetwork

class GiftResourceLoaderImpl : GiftResourceLoader() {
    private val giftResourceService: GiftResourceService = ZANetwork.createService(GiftResourceService::class.java)

    override fun load() {
        ZANetwork.getRequestManager(null)
                .request(giftResourceService.staticResourceList)
                .callback(object : ZANetworkCallback<ZAResponse<GiftResourceList>>() {
                    override fun onSuccess(response: ZAResponse<GiftResourceList>) {
                        val list = ArrayList<DefaultGiftResource>()
                        // A null resources list skips the loop, so onLoaded still runs, with an
                        // empty list; entries whose url is missing or empty are dropped rather
                        // than failing the whole load.
                        response.data.resources?.forEach {
                            val url = it["url"]
                            if (!url.isNullOrEmpty()) {
                                list.add(DefaultGiftResource(url, it["md5"]))
                            }
                        }
                        callback?.onLoaded(list)
                    }

                    override fun onError(error: Throwable?) {
                        callback?.onFailed()
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        callback?.onFailed()
                    }
                })
    }
}
