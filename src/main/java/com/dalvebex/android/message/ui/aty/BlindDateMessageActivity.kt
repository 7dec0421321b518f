/*
 * Lists blind-date messages on the paged base screen, with MessagePresenter fetching pages of 20.
 * Results come back through onBlindDateMessagesLoaded, which replaces the list on refresh and
 * appends to it on load-more, then updates the load-more state from hasMore.
 */
package com.dalvebex.android.message.ui.aty

import android.os.Bundle

import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.message.R
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty
import com.dalvebex.android.message.view.adapter.BlindDateMessageAdapter

import org.greenrobot.eventbus.EventBus

/**
 * @Description: 相亲消息列表
 */
class BlindDateMessageActivity : BasicRecyclerViewMessageActivity<MessagePresenter, IMessage>(),
    IMessageContract.IBlindDateMessageView {

    //相亲消息列表空对象
    val mMessageEmpty by lazy { IMessageEmpty("当前还没有相亲记录哦~\n马上相亲，认识更多异性") }
    val mAdapter by lazy { BlindDateMessageAdapter(hostActivity) }

    override fun getAdapter(): MultiRvAdapter<IMessage> = mAdapter

    override fun initBundle(bundle: Bundle?) {
        // Creates the presenter that loadData and loadMoreData call.
        presenter = MessagePresenter()
    }

    override fun onBlindDateMessagesLoaded(
        isRefresh: Boolean,
        datas: List<IMessage>,
        hasMore: Boolean
    ) {
        if (isRefresh) {
            addAll(datas)
            // An empty refresh leaves a single placeholder row holding the empty-state text, and a
            // non-empty refresh drops that placeholder.
            if (datas.isEmpty()) {
                addItem(mMessageEmpty)
            } else {
                removeItem(mMessageEmpty)
            }
            finishRefresh()
            //更新消息列表未读消息数
            EventBus.getDefault().post(Events.UpdateMessageListUnreadCountEvent(7))
        } else {
            addToListAndNotify(datas)
            finishLoadMore()
        }
        // This runs on both paths, so a last page with hasMore=false turns off further load-more.
        setHasMore(hasMore)
    }

    override fun initViewAndData() {
        super.initViewAndData()
        showTitleBarBottomLine()
        titleBar.setTitleText(getString(R.string.label_blind_date))
        // Reports a view of this screen under the key "interestingdate" each time initViewAndData
        // runs.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(32)
            .setAccessPointDesc("“相亲记录”二级页面曝光量")
            .report()
    }

    override fun loadData(currentPage: Int) {
        presenter.getBlindDateMessage(currentPage, 20)
    }

    override fun loadMoreData(currentPage: Int) {
        presenter.getBlindDateMessage(currentPage, 20)
    }

}
