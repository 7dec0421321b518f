/*
 * Loads the newest moments with cursor paging: each request sends the id of the last moment seen.
 * Each successful page is appended to the inherited items, and the cursor moves to the momentID of
 * that page's final entry. An empty page leaves the cursor unchanged and sets hasMore false.
 * Failures report the current list with the error flag set.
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

class LatestMomentRepository : BaseListRepository() {


    // 当为0，表示最新的
    private var lastMomentId: Long = 0


    @SuppressLint("CheckResult")
    fun loadLatestMoments(
        refresh: Boolean,
        callback: (ZAArray<MomentFullEntity>, hasMore: Boolean, Boolean) -> Unit
    ) {
        // 刷新时将lastMomentId置为0
        if (refresh) {
            lastMomentId = 0
        }
        ZANetwork.getRequestManager()
            .request(
                ZANetwork.createService(BaseMomentService::class.java)
                    .getNewestList(lastMomentId, 20, 0)
            )
            .callback(object : ZANetworkCallback<ZAResponse<MomentListEntity>>() {

                override fun onSuccess(response: ZAResponse<MomentListEntity>) {
                    val momentList = response.data?.list
                    val noMore = momentList.isNullOrEmpty()

                    // Clearing waits for a successful reply, so a failed refresh keeps the old
                    // items in the list it reports.
                    if (refresh)
                        items.clear()
                    items.addAll(momentList ?: ArrayList())
                    if (!noMore) {
                        // For example, a page ending with momentID 512 makes 512 the lastMomentId
                        // sent with the next request.
                        lastMomentId = momentList?.let {
                            it[it.size - 1].momentID
                        } ?: 0
                    }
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
