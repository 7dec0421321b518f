package com.dalvebex.android.message.ui.fm

import android.os.Bundle
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty
import com.dalvebex.android.message.model.bean.MyApplyingMessage
import com.dalvebex.android.message.view.adapter.MyApplyingMessageAdapter
import com.dalvebex.android.message.view.adapter.delegate.MyApplyingMessageDelegate

/**
 * 我的申请：我发出、对方还没通过的好友申请
 */
class MyApplyingMessageFragment : BasicRecyclerViewMessageFragment<MessagePresenter, IMessage>(),
    IMessageContract.IMyApplyingMessageView, MyApplyingMessageDelegate.MyApplyingClickListener {

    private val mAdapter by lazy { MyApplyingMessageAdapter(hostActivity, this) }

    private val mMessageEmpty by lazy { IMessageEmpty("当前没有待通过的好友申请哦") }

    override val adapter: MultiRvAdapter<IMessage>
        get() = mAdapter

    override fun initBundle(bundle: Bundle?) {
        presenter = MessagePresenter()
    }

    override fun requestRefreshPage(pageIndex: Int) {
        presenter.getMyApplyFriend(pageIndex, 20, 1)
    }

    override fun requestMorePage(pageIndex: Int) {
        presenter.getMyApplyFriend(pageIndex, 20, 1)
    }

    override fun onApplyingMessagesLoaded(isRefresh: Boolean, list: List<IMessage>, hasMore: Boolean) {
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

    override fun onApplyingClick(applyingMessage: MyApplyingMessage) {
        ActivitySwitchUtils.openOtherProfileSimple(applyingMessage.userId, applyingMessage.userSid, 3)
    }
}
