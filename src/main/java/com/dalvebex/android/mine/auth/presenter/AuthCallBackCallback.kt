/*
 * Receives the result of an identity-check request and forwards it to the view of an
 * IDCardAuthPresenter. It shows loading when the request starts and hides it on cancel. When the
 * reply carries data, it records a flag in AccountManager before passing the entity on.
 */
package com.dalvebex.android.mine.auth.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.mine.auth.entity.ZMAuthCallBackEntity

class AuthCallBackCallback : ZANetworkCallback<ZAResponse<ZMAuthCallBackEntity>>() {

    /**
     * Must be assigned before the request starts, because onStart, onCancel and onError use it
     * directly and an unset value throws.
     */
    lateinit var presenter: IDCardAuthPresenter

    override fun onStart() {
        presenter.mView.showLoading()
    }

    override fun onCancel() {
        presenter.mView.hideLoading()
    }

    override fun onSuccess(response: ZAResponse<ZMAuthCallBackEntity>) {
        if (response.data != null) {
            AccountManager.getInstance().markTutorialShown()
            presenter?.mView?.showZmCallback(response.data)
        } else {
            // Data is null in this branch, so the elvis always yields -1, the entity's
            // uninitialised popup type.
            presenter?.mView?.showZmErrorCode(response.data?.popupType ?: -1)
        }
    }

    override fun showErrorMessage(errorCode: String, errorMessage: String) {
        super.showErrorMessage(errorCode, errorMessage)
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        presenter.mView.showNetErrorView()
    }
}
