/*
 * Handles phone-number binding. It fetches the initial data for the bind screen for a given page
 * source, and submits a number together with a code. The bind request shows and hides loading,
 * sets two AccountManager flags before reporting success with the server's message, and passes
 * error codes to the view. The initial-data load has no loading hooks, ignores an empty body and
 * calls showBindDone on any failure.
 */
package com.dalvebex.android.mine.auth.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.mine.auth.entity.InitMobileAuthData
import com.dalvebex.android.mine.auth.service.AuthService
import com.dalvebex.android.mine.auth.view.MobileBindView
import com.talreren.network.ZANetwork

class MobileAuthPresenter(private val mView: MobileBindView) {

    fun bindMobile(mobile: String, code: String) {
        val mobileBind = ZANetwork.createService(AuthService::class.java)
            .mobileBind(mobile, code)
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(mobileBind)
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onStart() {
                    mView.showLoading()
                }

                override fun onCancel() {
                    mView?.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    if (response.data != null) {
                        AccountManager.getInstance().markTaskShown()
                        AccountManager.getInstance().markSplashShown()
                        // The flags are set before the view is told, so anything the view starts
                        // from onBindSuccess already sees them.
                        mView?.onBindSuccess(response.data.msg)
                    } else {
                        // An empty code marks a reply without data; server codes arrive through
                        // showErrorMessage below.
                        mView?.onBindErrorCode("")
                    }
                }

                override fun showErrorMessage(errorCode: String, errorMessage: String) {
                    super.showErrorMessage(errorCode, errorMessage)
                    mView?.onBindErrorCode(errorCode)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    mView.showNetErrorView()
                }
            })
    }

    fun loadMobileBindData(pageSource:Int) {
        val initMobileBindData = ZANetwork.createService(AuthService::class.java).getInitMobileBindData(pageSource)
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(initMobileBindData)
            .callback(object : ZANetworkCallback<ZAResponse<InitMobileAuthData>>(){
            override fun onSuccess(response: ZAResponse<InitMobileAuthData>) {
                // A null body does nothing, so the screen keeps its current state and shows no
                // message.
                if (response.data!=null) {
                    mView.showMobileAuthInit(response.data)
                }
            }

            override fun showErrorMessage(errorCode: String, errorMessage: String) {
                super.showErrorMessage(errorCode, errorMessage)
                // Server errors and transport errors both end in showBindDone here, unlike
                // bindMobile, which shows the network error view.
                mView.showBindDone()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                mView.showBindDone()
            }
        })
    }
}
