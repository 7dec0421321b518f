/*
 * Loads an anchor's room manager list and removes one room manager, each through a request bound
 * to the view's lifecycle provider. The list call routes its result, server errors and failures to
 * separate view methods. The cancel call handles only success, giving the same target entity back
 * to the view and showing the server's message as a toast.
 */
package com.dalvebex.android.live.presenter

import com.dalvebex.android.common.entity.ResultEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.live.entity.RoomManagerEntity
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork

class RoomManagerPresenter(private val view: RoomManagerView) {

    /**
     * Built on first access, so no service object exists until one of the two requests is first
     * made.
     */
    private val mService by lazy {
        ZANetwork.createService(RoomManagerService::class.java)
    }

    fun fetchRoomManagerList(anchorId: Long) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
            .request(mService.getRoomManagerList(anchorId))
            .callback(object : ZANetworkCallback<ZAResponse<ResultEntity<RoomManagerEntity>>>() {
                override fun onSuccess(response: ZAResponse<ResultEntity<RoomManagerEntity>>) {
                    view.showRoomManagerList(response.data)
                }

                // super is not called, so any default error handling in the base callback is
                // replaced by the view's own failure display.
                override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                    view.showFailure(errorCode, errorMessage)
                }

                override fun onError(e: Throwable?) {
                    // Failures without a server response have no code or message, so both
                    // arguments are null here.
                    view.showFailure(null, null)
                }
            })
    }

    /**
     * Only the user id of target is sent, while the whole entity is what the view receives back on
     * success.
     */
    fun cancelRoomManager(anchorId: Long, target: RoomManagerEntity) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
            .request(mService.cancelRoomManager(anchorId, target.userId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>(){
                // Error and failure callbacks are not overridden, so they fall back to the base
                // callback's default behaviour.
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    view.showRoomManager(target)
                    ToastUtils.showToast(view.context, response.data.msg)
                }

            })

    }

}
