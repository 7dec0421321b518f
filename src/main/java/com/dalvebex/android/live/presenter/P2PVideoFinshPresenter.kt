/*
 * Submits an appraisal comment with a gift id and gift count for an anchor. It then passes the
 * server's message to the view, or calls finishVideo on failure.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.service.P2PVideoFinishService
import com.talreren.network.ZANetwork

class P2PVideoFinshPresenter(private val view: P2PVideoFinshView) {

    private val service: P2PVideoFinishService = ZANetwork.createService(P2PVideoFinishService::class.java)

    fun submitAppraise(anchorId: Int, comment: String, giftId: Long, giftNumber: Long) {
        ZANetwork.getRequestManager(view.lifecycleProvider).request(service.commentAppraise(anchorId, comment, giftId, giftNumber))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        // A missing data object or message becomes an empty string, so
                        // onAppraiseSubmitted receives non-null text.
                        val msg = response.data?.msg ?: ""
                        view.onAppraiseSubmitted(msg)
                    }

                    // Server errors and thrown errors both call finishVideo after the base
                    // handling.
                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view.finishVideo()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.finishVideo()
                    }
                })
    }
}
