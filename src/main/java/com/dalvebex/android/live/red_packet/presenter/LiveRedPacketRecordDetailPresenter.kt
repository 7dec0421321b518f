/*
 * Fetches the detail of one red packet record by id and hands it to the view, or hands the view an
 * error message when the request fails.
 */
package com.dalvebex.android.live.red_packet.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.red_packet.entity.RedEnvelopeDetail
import com.talreren.network.ZANetwork

class LiveRedPacketRecordDetailPresenter(private val mView: LiveRedPacketRecordDetailView) {
    private val service: LiveRedPacketRecordDetailService = ZANetwork.createService(LiveRedPacketRecordDetailService::class.java)

    fun loadRedPacketRecordDetail(redId: Int) {
        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(service.getRedPacketRecordDetail(redId))
                .callback(object : ZANetworkCallback<ZAResponse<RedEnvelopeDetail>>() {
                    override fun onSuccess(response: ZAResponse<RedEnvelopeDetail>) {
                        mView.showDetail(response.data)
                    }

                    // super runs first, then the server's message, which may be null, is
                    // forwarded.
                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        mView.showError(errorMessage)
                    }

                    // Failures with no server response pass an empty string, so the view always
                    // gets a non-null value on this path.
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mView.showError("")
                    }
                })
    }
}
