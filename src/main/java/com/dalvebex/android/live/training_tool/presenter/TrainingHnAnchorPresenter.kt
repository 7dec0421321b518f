/*
 * Changes the anchor's password through the live video service and shows the server's reply
 * message as a toast. The request runs through a request manager bound to the view's lifecycle
 * provider, and only the success callback is overridden here.
 */
package com.dalvebex.android.live.training_tool.presenter

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.service.LiveVideoMainService
import com.talreren.base.frame.view.BaseView
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class TrainingHnAnchorPresenter(private val mView: BaseView) {

    private val liveVideoService: LiveVideoMainService =
        ZANetwork.createService(LiveVideoMainService::class.java)

    fun modPwd(pwd: String) {
        ZANetwork.getRequestManager(mView.lifecycleProvider)
            .request(liveVideoService.modPwd(pwd))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    // The application context is used, so the toast does not depend on the view.
                    ToastUtils.showToast(BaseApplication.getAppContext(), response.data.msg)
                }
            })
    }
}
