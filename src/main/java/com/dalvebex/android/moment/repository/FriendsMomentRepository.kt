/*
 * Loads the friends' moment feed page by page, appends each page to the inherited items and
 * reports the whole list to the caller. The page counter starts at 1 and advances only after a
 * successful reply. A refresh resets the counter before the request and clears items only once the
 * reply succeeds. On failure the callback gets the unchanged list and hasMore with the error flag
 * set.
 */
package com.dalvebex.android.moment.repository

import android.annotation.SuppressLint
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.moment.api.BaseMomentService
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.MomentListEntity
import com.talreren.base.util.ZAArray
import com.talreren.network.ZANetwork

class FriendsMomentRepository : BaseListRepository() {


    /**
     * Next page number to request; for example, after two successful loads from a refresh it is 3.
     */
    private var page = 1

    @SuppressLint("CheckResult")
    fun loadFriendsMoments(
        refresh: Boolean,
        callback: (ZAArray<MomentFullEntity>, hasMore: Boolean, error: Boolean) -> Unit
    ) {
        // 刷新时将页码置为1
        if (refresh) {
            page = 1
        }

        ZANetwork.getRequestManager()
            .request(
                ZANetwork.createService(BaseMomentService::class.java)
                    .getFriendsList(20, page)
            )
            .callback(object : ZANetworkCallback<ZAResponse<MomentListEntity>>() {
                override fun onSuccess(response: ZAResponse<MomentListEntity>) {
                    val momentList = response.data?.list
                    // An empty or missing list sets hasMore false, but page still advances below.
                    val noMore = momentList.isNullOrEmpty()

                    if (refresh)
                        items.clear()
                    items.addAll(momentList ?: ArrayList())
                    page++
                    hasMore = !noMore
                    callback(items, hasMore, false)
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    callback(items, hasMore, true)
                }

                override fun onError(e: Throwable) {
                    callback(items, hasMore, true)
                }

            })

    }
}
