/*
 * Requests guard marquee data for a receiver id and keeps the latest result in guardMarqueeInfo.
 * requestGuardMarquee sends the service call through ZANetwork, and only the success callback
 * writes state. Readers call getGuardMarqueeInfo once a response has arrived, because before that
 * it returns null or an older value.
 */
package com.dalvebex.android.gift_impl.h5

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.network.ZANetwork

class GuardMarqueePresenter {

    /**
     * The service is created once for each presenter instance.
     */
    val service = ZANetwork.createService(GuardMarqueeService::class.java)

    @JvmField
    var guardMarqueeInfo: GuardMarqueeInfo? = null

    fun getGuardMarqueeInfo(): GuardMarqueeInfo? {
        return guardMarqueeInfo
    }

    fun setGuardMarqueeInfo(info: GuardMarqueeInfo?) {
        guardMarqueeInfo = info
    }

    fun requestGuardMarquee(receiver: Long) {
        ZANetwork.getRequestManager(null as LifecycleProvider<*>?).request(service.getGuardMarqueeInfo(receiver)).callback(object : ZANetworkCallback<ZAResponse<GuardMarqueeInfo?>?>() {

            override fun onSuccess(response: ZAResponse<GuardMarqueeInfo?>) {
                // Overwrites any earlier value, even when the response data is null.
                setGuardMarqueeInfo(response.data)
            }

            // Errors are ignored, so the previous guardMarqueeInfo stays as it was.
            override fun showErrorMessage(errCode: String?, errorMessage: String?) {}

            override fun onError(e: Throwable?) {}
        })

    }
}
