/*
 * Fetches the gift list for `giftListId` and hands it to the loader's callback;
 * `GuardRankGiftManager.create` builds one with id 10. A call is ignored without a callback or
 * while a request is pending. The flag clears in `onFinish`, and both failure paths report
 * `onLoadFailed`.
 */
package com.dalvebex.android.gift_impl.loader

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.gift_impl.entity.GiftList
import com.talreren.gift.loader.GiftListLoader
import com.talreren.network.ZANetwork

class GiftListLoaderImpl(private var giftListId: Int) : GiftListLoader<GiftList>() {

    private val service: GiftListService = ZANetwork.createService(GiftListService::class.java)
    private var loading = false

    override fun load() {
        if (callback == null) {
            return
        }
        if (loading) {
            return
        }
        // Set before the request so a second load made before the response arrives returns early.
        loading = true
        ZANetwork.getRequestManager()
            .request(service.getGiftList(giftListId))
            .callback(object : ZANetworkCallback<ZAResponse<GiftList>>() {
                override fun onSuccess(response: ZAResponse<GiftList>) {
                    callback?.onLoaded(response.data)
                }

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

    /**
     * Affects only requests started afterwards; while a load is pending, calling load again
     * returns without fetching the new id.
     */
    fun setGiftListId(giftListId: Int) {
        this.giftListId = giftListId
    }
}
