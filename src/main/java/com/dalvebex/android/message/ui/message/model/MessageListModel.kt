/*
 * Keeps the in-memory list of message sessions grouped by account type and writes changes to a
 * local session store through SessionDao. Sessions come in through bindEntity() from a network
 * page or through replaceList() from loaded pages. updateMessage(), markAsRead() and
 * increaseUnread() edit entries in place, and most paths that add or edit entries end in
 * sortList(). Lookups and sorting are synchronized on the model, and network calls use a
 * MessageListService that is created lazily.
 */
package com.dalvebex.android.message.ui.message.model

import com.alibaba.android.arouter.utils.TextUtils
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.widget.recycler_view.ASwipeRecyclerViewModel
import com.dalvebex.android.common.widget.recycler_view.SwipeListEntity
import com.dalvebex.android.message.im.IMDataTransformUtils
import com.dalvebex.android.message.im.db.dao.SessionDao
import com.dalvebex.android.message.ui.message.api.MessageListService
import com.dalvebex.android.message.ui.message.contract.IMessageListContract
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.message.entity.MessageLiveRecommendEntity
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.util.CollectionUtils
import com.talreren.network.ZANetwork

open class MessageListModel(lifecycleProvider: LifecycleProvider<*>) :
    ASwipeRecyclerViewModel<MessageEntity>(lifecycleProvider), IMessageListContract.IModel {

    private val sessionDao = SessionDao()

    private val mService: MessageListService by lazy {
        ZANetwork.createService(MessageListService::class.java)
    }

    /**
     * Only entries with a positive accountType can match. Avatar and nickname keep their old
     * values when the message carries empty ones. The unread count is replaced by msg.unread, not
     * added to it. Returns false, with nothing saved, when no such entry exists.
     */
    open fun updateMessage(userId: Long, msg: ChatMessageEntity): Boolean {
        findByObjectId(userId)?.let {
            it.lastContent = IMDataTransformUtils.getPreviewText(msg)
            if (!TextUtils.isEmpty(msg.avatar)) it.avatar = msg.avatar
            if (!TextUtils.isEmpty(msg.nickname)) it.nickname = msg.nickname
            it.lastTimestamp = msg.timestamp
            it.unreadCount = msg.unread
            sessionDao.saveSession(it)
            sortList()
            return true
        }
        return false
    }

    @Synchronized
    fun findByObjectId(userId: Long): MessageEntity? {
        if (CollectionUtils.isNotEmpty(dataList)) {
            // The return inside forEach leaves the whole function because forEach is inline.
            dataList.forEach {
                it?.apply {
                    if (accountType > 0 && userId == objectId)
                        return this
                }
            }
        }
        return null
    }

    open fun markAsRead(userId: Long) {
        val entity = findByObjectId(userId)
        entity?.unreadCount = 0
        sessionDao.saveSession(entity)
        sortList()
    }

    @Synchronized
    fun getLastTimestamp() = if (CollectionUtils.isNotEmpty(dataList)) dataList[dataList.size - 1].lastTimestamp else 0L

    /**
     * Orders the list by account type groups; chats are sorted by latest message first.
     */
    @Synchronized
    fun sortList() {
        // The filters build new lists before clear(), which lets the rebuild refill dataList.
        // Entries whose accountType is 0 or below −4 fall into no group and are dropped. Chats
        // with times 100, 300 and 200 come out as 300, 200, 100, placed after rechargeReward (10)
        // and before interact (−2).
        val initSystems = dataList.filter { it.accountType == -4 }
        val systems = dataList.filter { it.accountType == -3 }
        val rechargeReward = dataList.filter { it.accountType == 10 }
        val chatList = dataList.filter { it.accountType > 0 && it.accountType != 10 }
                .sortedByDescending { it.lastTimestamp }
        val interact = dataList.filter { it.accountType == -2 }
        val assistant = dataList.filter { it.accountType == -1 }
        dataList.apply {
            clear()
            addAll(initSystems)
            addAll(systems)
            addAll(rechargeReward)
            addAll(chatList)
            addAll(interact)
            addAll(assistant)
        }
    }

    @Synchronized
    open fun findByAccountType(accountType: Int): MessageEntity? {
        if (CollectionUtils.isNotEmpty(dataList)) {
            dataList.forEach {
                it?.apply {
                    // Returns the first entry with exactly this accountType, so later duplicates
                    // cannot be reached here.
                    if (it.accountType == accountType)
                        return this
                }
            }
        }
        return null
    }

    override fun bindEntity(listEntity: SwipeListEntity<MessageEntity>?) {
        listEntity?.list?.apply {
            // A null or empty page adds nothing and skips sorting, but onDataChanged() below still
            // runs.
            if (isNotEmpty()) {
                dataList.addAll(this)
                sortList()
            }
        }
        onDataChanged()
    }

    fun replaceList(isFirstPage: Boolean, sessions: List<MessageEntity>, hasLocal: Boolean) {
        // A first page replaces the list and later pages append to it; sessions are written to
        // SessionDao only when hasLocal is false.
        if (isFirstPage) dataList.clear()
        dataList.addAll(sessions)
        if (!hasLocal) {
            sessionDao.saveSessions(sessions)
        }
        sortList()
    }

    open fun loadMessages(
        hasLocal: Boolean,
        lifecycleProvider: LifecycleProvider<*>,
        callback: Callback<MutableList<MessageEntity>>
    ) {
        // With hasLocal true the query starts at timestamp 0; otherwise it starts at
        // getLastTimestamp() of the current list, with a page size of 20.
        val lastTimeStamp = if (hasLocal) 0L else getLastTimestamp()
        sessionDao.loadSessions(
            20,
            lastTimeStamp,
            lifecycleProvider,
            callback
        )
    }

    open fun removeByObjectId(objectId: Long) {
        for (entity in dataList) {
            if (entity.objectId == objectId) {
                // Breaking right after the removal means only the first match is removed and the
                // loop stops iterating a list it has just changed.
                dataList.remove(entity)
                break
            }
        }
    }

    override fun loadListById(
        objectId: Long,
        page: Int,
        callback: ZANetworkCallback<ZAResponse<SwipeListEntity<MessageEntity>>>?
    ) {
        ZANetwork.getRequestManager(lifecycleProvider)
            .request(mService.getMessageList(1, objectId, page))
            .callback(callback)
    }

    override fun loadListByKeyword(
        s: String?,
        pageSize: Int,
        callback: ZANetworkCallback<ZAResponse<SwipeListEntity<MessageEntity>>>?
    ) {
    }

    /**
     * Does nothing when no entry has this accountType, and the list is not resorted here.
     */
    open fun increaseUnread(accountType: Int) {
        findByAccountType(accountType)?.apply {
            unreadCount++
        }
    }

    open fun loadRecommend(
        isFirst: Boolean,
        isMore: Boolean,
        callback: ZANetworkCallback<ZAResponse<MessageLiveRecommendEntity>>
    ) {
        // As in loadListById(), the request goes through a request manager for the model's
        // lifecycleProvider, and the result goes to the caller's callback.
        ZANetwork.getRequestManager(lifecycleProvider)
            .request(mService.getRecommend(isFirst, isMore))
            .callback(callback)
    }
}
