/*
 * Loads allocation info and requests an allocation through AllocateHnService, then passes each
 * response's data to AllocateHnView. Both requests are bound to view.lifecycleProvider.
 */
package com.dalvebex.android.ui.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.entity.AllocateHnInfo
import com.dalvebex.android.entity.AllocateHnToMic
import com.talreren.network.ZANetwork

class AllocateHnPresenter(private val view: AllocateHnView) {

    private val service = ZANetwork.createService(AllocateHnService::class.java)

    /**
     * The init flag goes to the service unchanged. No error override is set, so failures get only
     * the base callback's handling and the view is not told.
     */
    fun loadAllocateHnInfo(init: Boolean) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(service.getAllocateHnInfo(init))
                .callback(object : ZANetworkCallback<ZAResponse<AllocateHnInfo>>() {
                    override fun onSuccess(response: ZAResponse<AllocateHnInfo>) {
                        view.showAllocateHnInfo(response.data)
                    }
                })
    }

    fun allocateHn(micUserId: Long) {
        ZANetwork.getRequestManager(view.lifecycleProvider)
                .request(service.allocateHnToMic(micUserId))
                .callback(object : ZANetworkCallback<ZAResponse<AllocateHnToMic>>() {
                    override fun onSuccess(response: ZAResponse<AllocateHnToMic>) {
                        view.showAllocateHnToMic(response.data)
                    }

                    // The base handling runs first. After that the view receives only the code;
                    // msg is not forwarded.
                    override fun showErrorMessage(code: String?, msg: String?) {
                        super.showErrorMessage(code, msg)
                        view.showErrorMessage(code)
                    }
                })
    }

}
