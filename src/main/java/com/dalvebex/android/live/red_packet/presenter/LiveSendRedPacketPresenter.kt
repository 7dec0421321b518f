/*
 * Supports sending a red packet in a live room. It loads the initial send settings, submits a send
 * with amount, recipient count, packet type, payment route, coin flag and message, and checks
 * message text with the server. The content check returns locally on empty text and makes no
 * network call in that case. A send rejected with one particular server error code sets
 * OrderSource.sourceCode and then calls ActivitySwitchUtils.openPayRose().
 */
package com.dalvebex.android.live.red_packet.presenter

import android.text.TextUtils
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.live.red_packet.entity.InitSendRedPacketInfo
import com.talreren.network.ZANetwork

class LiveSendRedPacketPresenter(private val mView: LiveSendRedPacketView) {
    private val service: LiveSendRedPacketService = ZANetwork.createService(LiveSendRedPacketService::class.java)

    /**
     * Takes no arguments; the server decides what initial settings to return.
     */
    fun loadInitSendRedPacketInfo() {
        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(service.getLiveInitSendRedPacketInfo())
                .callback(object : ZANetworkCallback<ZAResponse<InitSendRedPacketInfo>>() {
                    override fun onSuccess(response: ZAResponse<InitSendRedPacketInfo>) {
                        mView.showInitInfo(response.data)
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        mView.onSendSuccess()
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        mView.onSendSuccess()
                    }
                })
    }

    /**
     * Every argument is passed to the service unchanged; no values are checked here before the
     * request is made.
     */
    fun sendRedPacket(liveTalkId: Long, greetMoney: Long, greetPeopleNum: Int, redType: Int, payRouteType: Int, coinReceiptFlag: Int, content: String){
        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(service.sendRedPacket(liveTalkId, greetMoney, greetPeopleNum, redType, payRouteType, coinReceiptFlag, content))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>(){
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        mView.showSendError(response.data.msg)
                    }

                    // super runs first, so the base callback's default error handling always
                    // applies before the code check.
                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        super.showErrorMessage(errorCode, errorMessage)
                        // With the literal on the left, a null errorCode simply compares unequal
                        // and causes no exception.
                        if (("-9820001" == errorCode)) {
                            //该错误码时打开支付页面
                            OrderSource.sourceCode = 10048
                            ActivitySwitchUtils.openPayRose()
                        }
                    }
                })

    }

    fun checkRedPacketContent(content: String) {
        // TextUtils.isEmpty is true for empty text, which returns here before any request is
        // built.
        if (TextUtils.isEmpty(content)) {
            mView.showContentError(content)
            return
        }

        // Only success is overridden; server errors and failures use the base callback's default
        // handling.
        ZANetwork.getRequestManager(mView.lifecycleProvider)
                .request(service.checkRedPacketCotnent(content))
                .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>(){
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        mView.showContentError(content)
                    }
                })
    }

}
