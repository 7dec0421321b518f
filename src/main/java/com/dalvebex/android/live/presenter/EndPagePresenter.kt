/*
 * Loads the end-of-broadcast info for an anchor and either shows it or signals a load error
 * through the view. Each loadEndPage call issues one request bound to the view's lifecycle
 * provider.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.EndPageInfo
import com.dalvebex.android.live.service.EndPageService
import com.dalvebex.android.live.view.EndPageView
import com.talreren.network.ZANetwork

class EndPagePresenter(private val view: EndPageView) {
    private val service: EndPageService = ZANetwork.createService(EndPageService::class.java)
    fun loadEndPage(anchorId: Long) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getEndInfo(anchorId))
                .callback(object : ZANetworkCallback<ZAResponse<EndPageInfo>>() {
                    override fun onSuccess(response: ZAResponse<EndPageInfo>) {
                        val data = response.data
                        // When the response carries no data, nothing is shown and showLoadError is
                        // not called either, so the view gets no callback.
                        data?.let {
                            view.showEndPageInfo(it)
                        }
                    }

                    // Server error codes and thrown errors both end in showLoadError after the
                    // base handling.
                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view.showLoadError()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showLoadError()
                    }

                })
    }
}
