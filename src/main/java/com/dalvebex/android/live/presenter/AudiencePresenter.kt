/*
 * Fetches the audience list of one live room and hands it to the view. The service proxy is
 * created once per presenter, and each loadAudienceList call issues one request tied to the view's
 * lifecycle provider.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.AudienceList
import com.talreren.network.ZANetwork

/**
 * Description : 表示逻辑
 */
class AudiencePresenter(private val view: AudienceView) {

    private val service: AudienceService = ZANetwork.createService(AudienceService::class.java)

    fun loadAudienceList(roomId: Long) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getAudienceList(roomId))
                .callback(object : ZANetworkCallback<ZAResponse<AudienceList>>() {
                    override fun onSuccess(response: ZAResponse<AudienceList>) {
                        view.showAudienceList(response.data.audiences)
                    }

                    // Both failure paths run the base callback's handling first and then call
                    // onAudienceRefreshed. The success path does not call it.
                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view.onAudienceRefreshed()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.onAudienceRefreshed()
                    }
                })
    }
}
