/*
 * Shows a paged list of talk entries and opens a one-to-one chat when one is tapped. findViews
 * connects the adapter, the item delegate and the load listener, then starts an automatic refresh.
 * Both refresh and load-more go through requestNextPage to the presenter. The presenter answers
 * with showMMTalkList on success or onLoadFinished on failure. pageIndex and talkList are the
 * shared state: refresh resets both, and each page that has items is appended and moves pageIndex
 * forward.
 */
package com.dalvebex.android.message.ui.mmtalk

import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.MMTalkBaseEntity
import com.dalvebex.android.message.model.bean.MMTalkEntity
import com.dalvebex.android.message.model.bean.MMTalkListEntity
import com.dalvebex.android.message.ui.mmtalk.presenter.MMTalkListPresenter
import com.dalvebex.android.message.ui.mmtalk.presenter.MMTalkView
import com.dalvebex.android.message.view.adapter.MMTalkListAdapter
import com.dalvebex.android.message.view.adapter.delegate.MMTalkListViewDelegate
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import kotlinx.android.synthetic.main.activity_mm_talk_list.*
import org.greenrobot.eventbus.EventBus

/**
 * 红娘咨询列表
 */
class MMTalkListActivity : BaseWhiteTitleActivity(), OnLoadListener, MMTalkView {

    /**
     * Next page to request, starting at 1. It advances only after a page that has items, so an
     * empty or failed page is requested again on the next load.
     */
    private var pageIndex = 1

    private val mAdapter: MMTalkListAdapter by lazy {
        MMTalkListAdapter(this)
    }

    private val mMMTalkListPresenter: MMTalkListPresenter by lazy {
        MMTalkListPresenter(this)
    }

    /**
     * Holds every page received since the last refresh; the adapter is given this whole list each
     * time, not only the newest page.
     */
    private var talkList = arrayListOf<MMTalkEntity>()

    fun stopRefresh() {
        rv_mm_talk_list?.refreshComplete()
    }

    fun stopLoadMore() {
        rv_mm_talk_list?.loadMoreComplete()
    }

    /**
     * Ends both the pull-to-refresh and load-more indicators, because the response callbacks do
     * not know which one started the request.
     */
    fun stopLoading() {
        stopRefresh()
        stopLoadMore()
    }

    /**
     * Pages are always requested with a size of 20.
     */
    fun requestNextPage() {
        mMMTalkListPresenter.requestMMTalkList(pageIndex, 20)
    }

    override fun bindListener() {
    }

    override fun showMMTalkList(entity: MMTalkListEntity?) {
        stopLoading()
        entity?.run {
            // For example, after page 1 returns 20 items, talkList holds 20 and pageIndex becomes
            // 2; an empty page leaves both unchanged.
            if (!ZAUtils.isCollectionEmpty(list)) {
                talkList.addAll(list)
                mAdapter.setData(talkList as List<MMTalkBaseEntity>)
                pageIndex++
            }
            // Checked against the accumulated list, so the empty layout appears only when nothing
            // has loaded since the last refresh.
            if (ZAUtils.isCollectionEmpty(talkList)) {
                showEmptyLayout(R.drawable.img_message_empty, ResourceUtil.getString(R.string.mm_talk_list_empty))
            }
            // hasNext from the response both enables loading more and switches the no-more footer
            // off, or the reverse.
            rv_mm_talk_list?.setLoadMoreEnable(hasNext)
            rv_mm_talk_list?.setNoMore(!hasNext)
        }
    }

    override fun initViewData() {

    }

    override fun onRefresh() {
        // Both resets happen before the request, so the response builds a fresh list instead of
        // appending to the old one.
        pageIndex = 1
        talkList.clear()
        requestNextPage()
    }

    override fun onLoadMore() {
        requestNextPage()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mm_talk_list
    }

    override fun init() {
        super.init()
        setTitle(R.string.mm_talk_title)
        showTitleBarBottomLine()
        setBackgroundColor(R.color.white)
    }

    override fun findViews() {
        rv_mm_talk_list?.layoutManager = FixOOBLinearLayoutManager(context)
        val delegate = MMTalkListViewDelegate(context)
        mAdapter.addDelegate(delegate)
        delegate.setItemClickListener(object : MMTalkListViewDelegate.MMTalkItemClickListener {
            override fun onItemClick(item: MMTalkEntity) {
                AccessPointReporter
                        .create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(156)
                        .setAccessPointDesc("消息-红娘咨询记录点击")
                        .setExtInt1(if (!item.active) 1 else 0)
                        .setExtString1(item.userId.toString())
                        .report()
                // Active entries open the chat with 1 as the second argument and others with 0;
                // the report above sends the opposite flag, 1 for inactive, as ExtInt1.
                if (item.active) {
                    ActivitySwitchUtils.openP2PChat(item.userId, 1, null, null)
                } else {
                    ActivitySwitchUtils.openP2PChat(item.userId, 0, null, null)
                }
            }
        })
        rv_mm_talk_list?.setAdapter(mAdapter)
        rv_mm_talk_list?.setOnLoadListener(this)
        rv_mm_talk_list?.autoRefresh(true)
    }

    /**
     * Failure path from the presenter; talkList and pageIndex stay as they were, so a later load
     * retries the same page.
     */
    override fun onLoadFinished() {
        stopLoading()
        showNetErrorView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts an event on leaving so the message list can update its unread count.
        EventBus.getDefault().post(Events.UpdateMessageListUnreadCountEvent(9))
    }

    override fun onReload() {
        super.onReload()
        requestNextPage()
    }

    companion object
}
