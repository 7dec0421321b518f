/*
 * Drives the ID-card step of authentication. It sends a name and ID number for face-certify
 * submission, and separately fetches the current authentication status. Each result goes to the
 * ZMAuthView passed in. Both requests are tied to the view's lifecycle provider, show loading when
 * they start and hide it on cancel. Empty bodies and server errors each end in a view failure
 * call, while transport errors switch the view to its network error state.
 */
package com.dalvebex.android.mine.auth.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.mine.auth.entity.AuthStatus
import com.dalvebex.android.mine.auth.entity.STFaceCertifySubmitEntity
import com.dalvebex.android.mine.auth.service.AuthService
import com.dalvebex.android.mine.auth.view.ZMAuthView
import com.talreren.network.ZANetwork

class IDCardAuthPresenter(val mView: ZMAuthView) {

    fun submitIdCard(idName: String, idCard: String) {
        val facePictureSubmit = ZANetwork.createService(AuthService::class.java)
            .stFaceCertifySubmit(idName, idCard)
        // The request is scoped to mView.lifecycleProvider; if it is cancelled, onCancel hides the
        // loading indicator that onStart showed.
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(facePictureSubmit)
            .callback(object : ZANetworkCallback<ZAResponse<STFaceCertifySubmitEntity>>() {

                override fun onStart() {
                    mView.showLoading()
                }

                override fun onCancel() {
                    mView.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<STFaceCertifySubmitEntity>) {
                    if (response.data != null) {
                        mView?.showFaceCertifySubmit(response.data)
                    } else {
                        // An empty code marks a reply without data, as opposed to the server error
                        // code forwarded in showErrorMessage.
                        mView?.showZmMessage("")
                    }
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    // Only the error code reaches the view; errorMessage is handled by the base
                    // class alone.
                    mView?.showZmMessage(errorCode)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.showNetErrorView()
                }
            })
    }


    fun loadAuthStatus() {
        val loadAuthStatus = ZANetwork.createService(AuthService::class.java).authStatus()
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(loadAuthStatus)
            .callback(object : ZANetworkCallback<ZAResponse<AuthStatus>>() {
                override fun onStart() {
                    mView.showLoading()
                }

                override fun onCancel() {
                    mView.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<AuthStatus>) {
                    if (response.data != null) {
                        mView?.showAuthStatus(response.data)
                    } else {
                        // A missing body and a server error both end in the same showZmFailed
                        // call, so the view cannot tell them apart.
                        mView?.showZmFailed()
                    }
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    mView?.showZmFailed()
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.showNetErrorView()
                }
            })
    }
}
