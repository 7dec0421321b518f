package com.dalvebex.android.message.ui.fm

import android.os.Bundle
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty
import com.dalvebex.android.message.view.adapter.MyGoodFriendMessageAdapter

/**
 * 我的好友
 */
class MyGoodFriendMessageFragment : BasicRecyclerViewMessageFragment<MessagePresenter, IMessage>(),
    IMessageContract.IMyGoodFriendMessageView {

    private val mAdapter by lazy { MyGoodFriendMessageAdapter(hostActivity) }

    private val mMessageEmpty by lazy { IMessageEmpty("当前还没有好友哦") }

    override val adapter: MultiRvAdapter<IMessage>
        get() = mAdapter

    override fun initBundle(bundle: Bundle?) {
        presenter = MessagePresenter()
    }

    override fun requestRefreshPage(pageIndex: Int) {
        presenter.getMyGoodFriendMessage(pageIndex, 20, 1)
    }

    override fun requestMorePage(pageIndex: Int) {
        presenter.getMyGoodFriendMessage(pageIndex, 20, 1)
    }

    override fun onGoodFriendsLoaded(isRefresh: Boolean, list: List<IMessage>, totalCount: Long, hasMore: Boolean) {
        if (isRefresh) {
            addAll(list)
        } else {
            appendItems(list)
        }
        addItemWhenEmpty(mMessageEmpty)
        updateLoadState(hasMore)
    }

    override fun onError(error: String?) {
        super.onError(error)
        addItemWhenEmpty(mMessageEmpty)
    }
}
