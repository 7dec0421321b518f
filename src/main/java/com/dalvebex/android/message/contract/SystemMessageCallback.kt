/*
 * Reusable callback that delivers system-message results to an ISystemMessageView; the caller sets
 * view and lastId before each request.
 */
package com.dalvebex.android.message.contract

import com.dalvebex.android.common.framework.base.mvp.IBasicView
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse

class SystemMessageCallback : ZANetworkCallback<ZAResponse<*>>() {



    var view: IBasicView? = null

    /**
     * 0 marks the first load: onSuccess passes true only when lastId is 0L.
     */
    var lastId: Long = 0

    override fun onSuccess(response: ZAResponse<*>) {
        // All three callbacks cast view to ISystemMessageView, so it must be set to one before any
        // response arrives.
        val view = view as IMessageContract.ISystemMessageView
        view.onSystemMessagesLoaded(
            lastId == 0L,
            response.data as List<Nothing>
        )
    }

    override fun onError(e: Throwable?) {
        super.onError(e)
        (view as IMessageContract.ISystemMessageView).onError(e?.localizedMessage)
    }

    override fun showErrorMessage(code: String?, message: String?) {
        super.showErrorMessage(code, message)
        (view as IMessageContract.ISystemMessageView).onError(message)
    }
}
