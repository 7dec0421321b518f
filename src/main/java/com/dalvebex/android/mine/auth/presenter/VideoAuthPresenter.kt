/*
 * Fetches the user's video authentication status on each call and hands it to a
 * VideoAuthStatusView, scoped to that view's lifecycle provider. Missing data and server errors
 * both lead to showVideoAuthError, and transport errors lead to the network error view.
 */
package com.dalvebex.android.mine.auth.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.auth.entity.VideoAuthStatusEntity
import com.dalvebex.android.mine.auth.service.AuthService
import com.dalvebex.android.mine.auth.view.VideoAuthStatusView
import com.talreren.network.ZANetwork

class VideoAuthPresenter(private val mView: VideoAuthStatusView) {

    fun loadVideoAuthStatus() {
        val authSugarVideoStatus = ZANetwork.createService(AuthService::class.java)
            .videoAuthStatus()
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(authSugarVideoStatus)
            .callback(object : ZANetworkCallback<ZAResponse<VideoAuthStatusEntity>>() {
                override fun onSuccess(response: ZAResponse<VideoAuthStatusEntity>) {
                    if (response.data != null) {
                        mView.showVideoAuthStatus(response.data)
                    } else {
                        mView.showVideoAuthError()
                    }
                }

                // onStart is not overridden, so this presenter never shows loading itself;
                // hideLoading here only clears an indicator the caller may have shown.
                override fun onCancel() {
                    mView.hideLoading()
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // This is the same view call as for an empty body, so the error code is not
                    // passed on.
                    mView.showVideoAuthError()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.showNetErrorView()
                }
            })
    }

}
