package com.dalvebex.android.message.ui.message.presenter

import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.widget.recycler_view.SwipeListEntity
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerViewPresenter
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseView
import com.dalvebex.android.message.im.session.list.P2PSessionListManager
import com.dalvebex.android.message.ui.message.api.MessageListService
import com.dalvebex.android.message.ui.message.contract.IMessageListContract
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.message.entity.MessageLiveRecommendEntity
import com.dalvebex.android.message.ui.message.entity.UnreadCntEntity
import com.dalvebex.android.message.ui.message.model.MessageListModel
import com.talreren.network.ZANetwork
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Pages the list of [type] (1 message list, 2 whom I like, 3 who likes me) from the server and keeps
 * it up to date with the IM sessions: a received private message updates its row (or reloads the
 * list when the session is new), a chat screen reports its last message and its read state.
 */
open class MessageListPresenter(
    private val listView: IMessageListContract.IView,
    swipeView: ISwipeBaseView,
    private val listModel: IMessageListContract.IModel,
    private val type: Int,
    private val isMain: Boolean = false
) : SwipeRecyclerViewPresenter<MessageEntity>(swipeView, listModel), IMessageListContract.IPresenter,
    P2PSessionListManager.OnSessionListUpdateListener {

    private val service by lazy { ZANetwork.createService(MessageListService::class.java) }

    private val sessionListManager = P2PSessionListManager()

    private val messageModel get() = listModel as MessageListModel

    init {
        if (isMain) {
            sessionListManager.setSessionListUpdateListener(this)
            sessionListManager.register()
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The list is not shown yet: no loading view until it refreshes.
     */
    fun onHide() {
        view.hideLoadingView()
    }

    fun onDetach() {
        if (isMain) {
            sessionListManager.unregister()
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Only the main message list shows the live rooms recommended under its rows.
     */
    open fun hasRecommend(): Boolean = isMain

    override fun onRefreshData(entity: SwipeListEntity<MessageEntity>?) {
        super.onRefreshData(entity)
        listView.onDataChanged()
        if (isMain) {
            loadUnreadCount()
        }
        if (hasRecommend()) {
            messageModel.loadRecommend(true, true, object : ZANetworkCallback<ZAResponse<MessageLiveRecommendEntity>>() {
                override fun onSuccess(response: ZAResponse<MessageLiveRecommendEntity>) {
                    val list = response.data?.list ?: return
                    messageModel.dataList.addAll(list)
                    messageModel.sortList()
                    listView.onLoadFinished()
                }
            })
        }
    }

    override fun onLoadMoreData(entity: SwipeListEntity<MessageEntity>?) {
        super.onLoadMoreData(entity)
        listView.onDataChanged()
    }

    private fun loadUnreadCount() {
        ZANetwork.getRequestManager(listView.lifecycleProvider)
            .request(service.unreadCnt)
            .callback(object : ZANetworkCallback<ZAResponse<UnreadCntEntity>>() {
                override fun onSuccess(response: ZAResponse<UnreadCntEntity>) {
                    listView.showUnreadCount(response.data)
                }
            })
    }

    /**
     * The row of that interaction type was opened: its count is read.
     */
    fun onItemClicked(accountType: Int) {
        messageModel.findByAccountType(accountType)?.let {
            it.unreadCount = 0
            listView.onLoadFinished()
        }
    }

    fun onSessionDeleted(objectId: Long) {
        messageModel.removeByObjectId(objectId)
        sessionListManager.removeSession(objectId)
        listView.onLoadFinished()
    }

    fun deleteMessage(objectId: Long) {
        ZANetwork.getRequestManager(listView.lifecycleProvider)
            .request(service.deleteMessage(objectId))
            .callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                override fun onSuccess(response: ZAResponse<ZAResponse.Data>) {
                    messageModel.removeByObjectId(objectId)
                    sessionListManager.removeSession(objectId)
                    listView.removeMessage(objectId)
                }
            })
    }

    override fun onSessionListRefreshed() {
        refresh()
    }

    override fun onP2PMessageReceived(uid: Long, message: ChatMessageEntity) {
        if (messageModel.updateMessage(uid, message)) {
            listView.onLoadFinished()
        } else {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Events.UpdateSessionLastMessageEvent) {
        if (messageModel.updateMessage(event.sessionId, event.lastMessage)) {
            listView.onLoadFinished()
        } else {
            refresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Events.UpdateMessageReadEvent) {
        messageModel.markAsRead(event.messageId)
        listView.onLoadFinished()
    }
}
