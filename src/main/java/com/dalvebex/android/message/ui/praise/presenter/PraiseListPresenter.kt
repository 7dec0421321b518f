/*
 * Presents a praise message list by reusing MessageListPresenter with list type 2 or 3, chosen
 * from isReceived in the same way as PraiseListModel. It adds a praise action on one message
 * through PraisePresenter. When that succeeds, the entity is flagged to show the send-message icon
 * and is handed back to the view. Recommendations are turned off for this list.
 */
package com.dalvebex.android.message.ui.praise.presenter

import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseView
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.message.presenter.MessageListPresenter
import com.dalvebex.android.message.ui.praise.contract.IPraiseListContract

class PraiseListPresenter(
        val mView: IPraiseListContract.IView, swipeView: ISwipeBaseView,
        model: IPraiseListContract.IModel,
        isReceived: Boolean
) : MessageListPresenter(mView, swipeView, model,
        if (isReceived) 2 else 3), IPraiseListContract.IPresenter {

    private val praisePresenter = PraisePresenter()

    fun praise(entity: MessageEntity) {
        praisePresenter.requestPraise(
                entity.objectId, 7, mView.lifecycleProvider,
                object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                    override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                        // The flag is set before the view is told, so the view already sees the
                        // updated state. Only success is handled, so on failure the entity stays
                        // unchanged and the view gets no call.
                        entity.__isShowSendMessageIcon = true
                        mView.showPraiseMessage(entity)
                    }
                })
    }

    override fun hasRecommend(): Boolean {
        return false
    }
}
