/*
 * Fetches the bag red-dot state and hands it to the loader's callback. Unlike the list loaders it
 * keeps no loading flag. Each `load` call with a callback set starts a new request, even if one is
 * still pending. Both failure callbacks map to `onLoadFailed`.
 */
package com.dalvebex.android.gift_impl.loader

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.gift_impl.entity.BagRedDot
import com.talreren.gift.loader.GiftListLoader
import com.talreren.network.ZANetwork

class BagGiftRedDotLoader : GiftListLoader<BagRedDot>() {

    private val service: BagGiftRedDotService = ZANetwork.createService(BagGiftRedDotService::class.java)

    override fun load() {
        // Without a callback the request is not sent at all.
        if (callback == null) {
            return
        }
        ZANetwork.getRequestManager()
            .request(service.getBagGiftRedDot())
            .callback(object : ZANetworkCallback<ZAResponse<BagRedDot>>() {
                override fun onSuccess(response: ZAResponse<BagRedDot>) {
                    callback?.onLoaded(response.data)
                }

                override fun onError(e: Throwable?) {
                    callback?.onLoadFailed()
                }

                override fun showErrorMessage(code: String?, message: String?) {
                    callback?.onLoadFailed()
                }
            })
    }
}
