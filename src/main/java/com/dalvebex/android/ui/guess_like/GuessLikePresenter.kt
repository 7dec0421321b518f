/*
 * Requests guess-like recommendations and reports the result to a CommonView: data goes to
 * onDataLoaded, while server errors and thrown failures go to onDataFailed.
 */
package com.dalvebex.android.ui.guess_like

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.view.CommonView
import com.talreren.network.ZANetwork

class GuessLikePresenter(private val view: CommonView<FloatGuessV2Entity<GuessLikeEntity>>) {
    private val service = ZANetwork.createService(GuessLikeService::class.java)
    /**
     * forceRefresh is passed directly to the service call, and the request is tied to the view's
     * lifecycleProvider.
     */
    fun loadGuessLike(forceRefresh: Boolean) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
            .request(service.getGuessLikeRecommend(forceRefresh))
            .callback(object : ZANetworkCallback<ZAResponse<FloatGuessV2Entity<GuessLikeEntity>>>() {
                override fun onSuccess(response: ZAResponse<FloatGuessV2Entity<GuessLikeEntity>>) {
                    // A successful response with null data is passed to onDataFailed with
                    // empty strings.
                    val data = response.data
                    if (data != null) view.onDataLoaded(data) else view.onDataFailed("", "")
                }

                // The base handling runs first, then the view receives the server's code and
                // message.
                override fun showErrorMessage(code: String?, message: String?) {
                    super.showErrorMessage(code, message)
                    view.onDataFailed(code, message)
                }

                // A thrown error passes no code or message to the view, only empty strings.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    view.onDataFailed("", "")
                }
            })

    }
}
