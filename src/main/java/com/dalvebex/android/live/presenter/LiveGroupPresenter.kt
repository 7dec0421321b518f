/*
 * Pages through a live room's active group members for an optional view. Each request asks for 30
 * members of the given page and reports either that page or an empty state.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.LiveGroupMemberList
import com.dalvebex.android.live.service.LiveGroupService
import com.dalvebex.android.live.view.LiveActiveGroupMemberView
import com.talreren.network.ZANetwork

/**
 * Description : 直播间活跃群体逻辑层
 */
class LiveGroupPresenter(private val view: LiveActiveGroupMemberView?) {

    private val service: LiveGroupService = ZANetwork.createService(LiveGroupService::class.java)

    fun loadActiveGroupMembers(roomId: Long, pageNum: Int) {
        // The view may be null: then no lifecycle provider is passed and every callback's view
        // call is skipped. The page size is fixed at 30, so page n covers members 30*(n-1)+1 to
        // 30*n if pages start at 1.
        ZANetwork.getRequestManager(view?.lifecycleProvider)
                .request(service.getActiveGroupMembers(roomId, pageNum, 30))
                .callback(object : ZANetworkCallback<ZAResponse<LiveGroupMemberList>>() {
                    override fun onSuccess(response: ZAResponse<LiveGroupMemberList>) {
                        view?.showGroupMembers(response.data)
                    }

                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        // Both failure paths end in showEmptyMembers after the base handling.
                        view?.showEmptyMembers()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view?.showEmptyMembers()
                    }
                })
    }


}
