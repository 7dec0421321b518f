/*
 * Loads moments for one user, either the signed-in account's own or another user's, using a
 * last-moment-id cursor, and deletes moments. Both load methods go through fetchMoments, which
 * picks the endpoint, appends each page to the inherited items and moves the cursor to the last
 * entry's momentID. Only loadMoments supplies a gender callback, which gets the reply's gender, or
 * 0, before the list callback runs. Deletion reports the id back only on success with non-null
 * data.
 */
package com.dalvebex.android.moment.repository

import android.annotation.SuppressLint
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.moment.api.MomentsService
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.MomentListEntity
import com.talreren.network.ZANetwork

class PersonalMomentRepository : BaseListRepository() {

    /**
     * Cursor for the next request: 0 after a refresh, otherwise the momentID of the last item on
     * the most recent non-empty page.
     */
    private var lastMomentId: Long = 0

    /**
     * Uses the signed-in user's id from AccountManager as objectId and the own-moments endpoint,
     * with no gender callback.
     */
    fun loadOwnMoments(refresh: Boolean, callback: (List<MomentFullEntity>, hasMore: Boolean, Boolean) -> Unit) {
        fetchMoments(
            refresh, objectId = AccountManager.getInstance().userId, callback = callback,
            isMine = true
        )
    }

    fun loadMoments(
        refresh: Boolean,
        objectId: Long,
        callback: (List<MomentFullEntity>, hasMore: Boolean, Boolean) -> Unit,
        genderCallback: (Int) -> Unit
    ) {
        fetchMoments(refresh, objectId, callback, genderCallback)
    }

    @SuppressLint("CheckResult")
    private fun fetchMoments(
        refresh: Boolean,
        objectId: Long,
        callback: (List<MomentFullEntity>, hasMore: Boolean, Boolean) -> Unit,
        genderCallback: ((Int) -> Unit)? = null,
        isMine: Boolean = false
    ) {
        // 刷新时将lastMomentId置为0
        if (refresh) {
            lastMomentId = 0
        }

        val single = if (isMine) {
            ZANetwork.createService(MomentsService::class.java)
                .getMyMoment(lastMomentId, 20, objectId)
        } else {
            ZANetwork.createService(MomentsService::class.java)
                .getObjectMoment(lastMomentId, 20, objectId)
        }
        ZANetwork.getRequestManager()
            .request(single)
            .callback(object : ZANetworkCallback<ZAResponse<MomentListEntity>>() {

                override fun onSuccess(response: ZAResponse<MomentListEntity>) {
                    // Runs on every successful reply, even one with an empty list.
                    genderCallback?.invoke(response.data?.gender ?: 0)

                    val momentList = response.data?.list
                    val noMore = momentList.isNullOrEmpty()

                    if (refresh)
                        items.clear()
                    items.addAll(momentList ?: ArrayList())
                    if (!noMore) {
                        lastMomentId = momentList?.let {
                            it[it.size - 1].momentID
                        } ?: 0
                    }
                    hasMore = !noMore
                    callback(items, hasMore, false)
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    // The base handler runs before the caller is notified, unlike the other
                    // repositories here, which override without calling super.
                    super.showErrorMessage(errorCode, errorMessage)
                    callback(items, hasMore, true)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    callback(items, hasMore, true)
                }

            })
    }

    fun deleteMoment(momentId: Long, callback: (Long) -> Unit) {
        ZANetwork.getRequestManager()
            .request(
                ZANetwork
                    .createService(MomentsService::class.java)
                    .deleteMyMoment(momentId)
            )
            .callback(object : ZANetworkCallback<ZAResponse<Void>>() {
                override fun onSuccess(response: ZAResponse<Void>) {
                    // The callback runs only from this branch, so a reply with null data gives the
                    // caller no signal.
                    response.data?.let {
                        callback(momentId)
                    }
                }
            })
    }
}
