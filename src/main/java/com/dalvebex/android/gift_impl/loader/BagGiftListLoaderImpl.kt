/*
 * Fetches the bag gift list for one tab id and hands the result to the loader's callback. `load`
 * does nothing without a callback or while an earlier request is still pending. The `loading` flag
 * is cleared only in `onFinish`. Both the error and the error-message paths report `onLoadFailed`.
 */
package com.dalvebex.android.gift_impl.loader

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.network.ZAResponse.ListData
import com.dalvebex.android.gift_impl.entity.Gift
import com.talreren.gift.loader.GiftListLoader
import com.talreren.network.ZANetwork

class BagGiftListLoaderImpl(private var bagTabId: Int) : GiftListLoader<ListData<Gift>>() {

    private val service: BagGiftListService = ZANetwork.createService(BagGiftListService::class.java)
    private var loading = false

    override fun load() {
        // With no callback there is nowhere to deliver a result, so no request is made.
        if (callback == null) {
            return
        }
        // Overlapping calls are dropped, not queued.
        if (loading) {
            return
        }
        loading = true
        ZANetwork.getRequestManager()
            .request(service.getBagGiftList(bagTabId))
            .callback(object : ZANetworkCallback<ZAResponse<ListData<Gift>>>() {
                override fun onSuccess(response: ZAResponse<ListData<Gift>>) {
                    callback?.onLoaded(response.data)
                }

                // Until this runs, every further load call returns at once.
                override fun onFinish() {
                    loading = false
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
