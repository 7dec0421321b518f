/*
 * Works with the guard-king endpoints of a live room. loadAvailableGuardKings fetches the
 * candidates for a user and passes them to the view, and setGuardKing submits a choice for an
 * anchor and user. Both calls share one service proxy and bind their requests to the view's
 * lifecycle provider.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.SetGuardKingList
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class GuardKingPresenter(private val view: SetGuardKingView) {

    private val service: GuardKingService = ZANetwork.createService(GuardKingService::class.java)

    fun loadAvailableGuardKings(roomId: Long, userId: Long) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.getAvailableGuardKingList(roomId, userId))
                .callback(object : ZANetworkCallback<ZAResponse<SetGuardKingList>>() {
                    override fun onSuccess(response: ZAResponse<SetGuardKingList>) {
                        view.showGuardKingList(response.data)
                    }

                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view.showSuccess()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        view.showSuccess()
                    }
                })
    }

    /**
     * Only onSuccess is overridden, so server errors and thrown errors go to the base callback's
     * handling with no view call.
     */
    fun setGuardKing(anchorId: Long, userId: Long, guardKingId: Long) {
        ZANetwork.getRequestManager(view.getLifecycleProvider())
                .request(service.setGuardKing(anchorId, userId, guardKingId))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        // The toast text comes from the server's data.msg and is shown with the
                        // application context, not through the view.
                        ToastUtils.showToast(BaseApplication.appContext, response.data.msg)
                        view.onSetFailed()
                    }
                })
    }
}
