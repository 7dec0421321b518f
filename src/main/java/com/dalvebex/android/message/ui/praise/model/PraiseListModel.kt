/*
 * Loads one page of praise messages for a target from MessageListService and passes the response
 * straight to the caller's callback. The list type comes from isReceived, and the request lifetime
 * is bound to the lifecycle provider inherited from MessageListModel.
 */
package com.dalvebex.android.message.ui.praise.model

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.widget.recycler_view.SwipeListEntity
import com.dalvebex.android.message.ui.message.api.MessageListService
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.message.model.MessageListModel
import com.dalvebex.android.message.ui.praise.contract.IPraiseListContract
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.network.ZANetwork

class PraiseListModel(
    private var isReceived: Boolean, lifecycleProvider: LifecycleProvider<*>
) : MessageListModel(lifecycleProvider), IPraiseListContract.IModel {
    override fun loadListById(
        targetId: Long, pageIndex: Int,
        callback: ZANetworkCallback<ZAResponse<SwipeListEntity<MessageEntity>>>?
    ) {
        // The list type follows isReceived: true asks for type 2 and false asks for type 3. The
        // callback may be null, in which case it is forwarded as is.
        ZANetwork.getRequestManager(lifecycleProvider)
            .request(
                ZANetwork.createService(MessageListService::class.java)
                    .getMessageList(if (isReceived) 2 else 3, targetId, pageIndex)
            )
            .callback(callback)
    }
}
