/*
 * Sends anti-hook touch intervals and dialog replies to the server through a lazily created
 * AntiHookService, with callbacks that ignore both success and failure.
 */
package com.dalvebex.android.live.hn_room.dialog.anti_hook

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.talreren.network.ZANetwork

object AntiHookPresenter {

    /**
     * Built on the first report or reply call and reused afterwards.
     */
    private val mService: AntiHookService by lazy {
        ZANetwork.createService(AntiHookService::class.java)
    }

    fun report(type: Int, interval: Long) {
        ZANetwork.getRequestManager().request(mService.reportTime(type, interval))
            .callback(object : ZANetworkCallback<ZAResponse<Any>>() {
                // Results are dropped, so callers get no signal about whether the request reached
                // the server.
                override fun onSuccess(responseBody: ZAResponse<Any>) {
                }

                override fun showErrorMessage(code: String?, message: String?) {
                }

                override fun onError(throwable: Throwable?) {
                }
            })
    }

    fun reply(sessionId: Int, confirm: Boolean) {
        // confirm is true when the user tapped the button and false when the countdown expired, as
        // AntiHookManager passes it.
        ZANetwork.getRequestManager().request(mService.replay(sessionId, confirm))
            .callback(object : ZANetworkCallback<ZAResponse<Any>>() {
                override fun onSuccess(responseBody: ZAResponse<Any>) {
                }

                override fun showErrorMessage(code: String?, message: String?) {
                }

                override fun onError(throwable: Throwable?) {
                }
            })
    }
}
