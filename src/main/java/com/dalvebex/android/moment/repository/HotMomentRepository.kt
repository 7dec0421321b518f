/*
 * Loads a paged hot-moment feed for one target, carrying a page number and a server snapshot id
 * from each reply into the next request. A topic in the reply is passed to onTopic before the list
 * is handled. A refreshed load that lands past page 1 with no results resets paging and reissues
 * itself. When noReset is true, refresh skips the reset before the request, so that fallback is
 * what brings such a feed back to page 1.
 */
package com.dalvebex.android.moment.repository

import android.annotation.SuppressLint
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.moment.api.BaseMomentService
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.MomentListEntity
import com.dalvebex.android.moment.entity.TopicEntity
import com.talreren.network.ZANetwork

class HotMomentRepository(private val noReset: Boolean) : BaseListRepository() {

    /**
     * Empty until the first reply; afterwards it is the snapshotID of the last successful reply,
     * or empty if that reply had none.
     */
    private var snapshotId = ""
    private var page = 1

    @SuppressLint("CheckResult")
    fun loadHotMoments(
        targetId: Long,
        refresh: Boolean,
        callback: (list: List<MomentFullEntity>, hasMore: Boolean, error: Boolean) -> Unit,
        onTopic: ((TopicEntity) -> Unit)? = null
    ) {
        // 刷新时将页码和snapshotId重置
        if (refresh && !noReset) {
            page = 1
            snapshotId = ""
        }

        ZANetwork.getRequestManager()
            .request(
                ZANetwork.createService(BaseMomentService::class.java)
                    .getHotsList(20, page, targetId, snapshotId)
            )
            .callback(object : ZANetworkCallback<ZAResponse<MomentListEntity>>() {
                override fun onSuccess(response: ZAResponse<MomentListEntity>) {
                    response.data?.topic?.let { onTopic?.invoke(it) }

                    // 刷新时若不是第一页且结果为空，则重置页码和snapshotId，再次请求
                    val momentListEntity = response.data
                    val momentList = momentListEntity?.list
                    val noMore = momentList.isNullOrEmpty()

                    if (refresh) {
                        // For example, a refresh on page 3 that returns nothing sets page to 1,
                        // clears the snapshot and repeats the same call with refresh still true;
                        // this reply never reaches the callback.
                        if (page > 1 && noMore) {
                            page = 1
                            snapshotId = ""
                            loadHotMoments(targetId, refresh, callback, onTopic)
                            return
                        } else {
                            items.clear()
                        }
                    }
                    items.addAll(momentList ?: ArrayList())
                    hasMore = !noMore
                    snapshotId = response.data?.snapshotID ?: ""
                    page++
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
