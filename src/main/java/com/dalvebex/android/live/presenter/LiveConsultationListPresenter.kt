/*
 * Requests the live consultation list for an anchor and shows it through the view, hiding the
 * loading state when the request fails.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.ConsultationList
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.network.ZANetwork

class LiveConsultationListPresenter(private val view: LiveConsultationListView) {
    private val service: LiveConsultationListService = ZANetwork.createService(LiveConsultationListService::class.java)

    fun loadConsultationList(ids: List<Long>?, anchorId: Int) {
        // LiveVideoUtils.joinUserIds combines the nullable id list into the single seenUserIds
        // value that the service takes.
        val seenUserIds = LiveVideoUtils.joinUserIds(ids)
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getLiveConsultationList(seenUserIds, anchorId))
                .callback(object : ZANetworkCallback<ZAResponse<ConsultationList>>() {
                    override fun onSuccess(response: ZAResponse<ConsultationList>) {
                        view.showConsultationList(response.data)
                    }

                    // On a server error or a thrown error, the base handling runs first and then
                    // hideConsultationLoading is called. The success path does not call it.
                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view.hideConsultationLoading()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.hideConsultationLoading()
                    }
                })
    }
}
