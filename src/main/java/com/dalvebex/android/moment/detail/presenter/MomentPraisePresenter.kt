/*
 * Fetches one page of users who praised a moment and hands the result to the view. The request is
 * bound to the view's lifecycle provider. On success, the view shows the returned users and sets
 * its loading state from the page's more-data flag.
 */
package com.dalvebex.android.moment.detail.presenter

import com.dalvebex.android.common.framework.network.ZANetworkBlockCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.moment.api.MomentsService
import com.dalvebex.android.moment.detail.contract.IPraiseView
import com.dalvebex.android.moment.entity.PraiseUserInfo
import com.talreren.network.ZANetwork

class MomentPraisePresenter(private val view: IPraiseView) {

    fun loadPraiseList(momentId: Long, pageNo: Int, pageSize: Int, lastId: Long) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(ZANetwork.createService(MomentsService::class.java).getPraiseList(momentId, pageNo, pageSize, lastId))
                .callback(object : ZANetworkBlockCallback<ZAResponse<ZAResponse.ListData<PraiseUserInfo>>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.ListData<PraiseUserInfo>>) {
                        view.showPraiseUsers(response.data.list)
                        // hasNext goes straight through, so the loading indicator stays visible
                        // only while the server reports another page.
                        view.setLoadingVisible(response.data.hasNext)
                    }
                })
    }
}
