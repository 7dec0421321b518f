/*
 * Binds a WeChat account with an access token and open ID through the auth service, tied to the
 * BindView's lifecycle. When the reply carries data, it saves both credentials through
 * AccountTool, sets two AccountManager flags and reports the server message. An empty reply gives
 * an error code, and a transport failure shows the network error view.
 */
package com.dalvebex.android.mine.auth.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.AccountTool
import com.dalvebex.android.common.view.BindView
import com.dalvebex.android.mine.auth.service.AuthService
import com.talreren.network.ZANetwork

class WechatAuthPresenter(private val mView: BindView) {

    fun bindWechat(accessToken: String, openID: String) {
        val wechatBind = ZANetwork.createService(AuthService::class.java)
            .weChatBind(accessToken, openID)
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(wechatBind)
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onStart() {
                    mView.showLoading()
                }

                override fun onCancel() {
                    mView?.hideLoading()
                }

                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    if (response.data != null) {
                        // Credentials are stored only after the server accepts the bind, so a
                        // failed attempt leaves any previously saved token and open ID untouched.
                        storeCredentials(accessToken, openID)
                        AccountManager.getInstance().markNewUserShown();
                        AccountManager.getInstance().markLocationReported();
                        mView?.onBindSuccess(response.data.msg)
                    } else {
                        // An empty code marks a reply without data; server error codes come
                        // through showErrorMessage instead.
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

    /**
     * 保存微信的 accessToken 与 openID
     */
    private fun storeCredentials(accessToken: String, openID: String) {
        // Receives the same token and open ID that bindWechat sent, captured by its callback from
        // the method's parameters.
        AccountTool.setWxAccessToken(accessToken)
        AccountTool.setWxOpenId(openID)
    }

}
