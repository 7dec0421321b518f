/*
 * Sends a praise request by looking up the message provider through RouterManager and calling its
 * deleteMessage with the object id, type, lifecycle and callback. If no provider is returned,
 * nothing is sent and the callback never fires.
 */
package com.dalvebex.android.message.ui.praise.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider
import com.trello.rxlifecycle3.LifecycleProvider

open class PraisePresenter {
    fun requestPraise(objectId: Long, type: Int, lifecycleProvider: LifecycleProvider<*>,
                      callback: ZANetworkCallback<ZAResponse<ZAResponse.Data>>) {
        RouterManager.getProvider("/module_message/provider/MessageProvider")?.run {
            (this as IMessageProvider)
                    .deleteMessage(objectId, type, lifecycleProvider, callback)
        }
    }
}
