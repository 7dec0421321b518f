/*
 * Sends a sign-in request for the audience side and tells the view when it succeeds; the request
 * is bound to the view's lifecycle provider.
 */
package com.dalvebex.android.live.training_tool.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.service.LiveVideoMainService
import com.dalvebex.android.live.training_tool.view.TrainingHnAudienceView
import com.talreren.network.ZANetwork

class TrainingHnAudiencePresenter(private val mView: TrainingHnAudienceView) {

    private val liveVideoService: LiveVideoMainService =
        ZANetwork.createService(LiveVideoMainService::class.java)

    fun signIn() {
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(liveVideoService.sign())
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // The response body is ignored: success alone triggers the view callback, and
                    // only the success callback is overridden.
                    mView.onSignInSuccess()
                }
            })
    }

}
