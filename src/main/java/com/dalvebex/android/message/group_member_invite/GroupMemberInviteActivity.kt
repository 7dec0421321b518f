/*
 * Lists the users who can be invited into a group, loaded page by page through InvitePresenter and
 * shown in a refreshable recycler view. The group ID comes from the launching intent. Refresh,
 * reload and load-more all go through requestInviteList with the current page. showInviteUsers and
 * showEmptyView are the presenter's replies and end the matching refresh or load-more spinner. A
 * row's invite button calls inviteMember, and removeInvitedUser marks that row as invited and
 * records a change, so finish posts an UpdateMessageListAction once that has happened.
 */
package com.dalvebex.android.message.group_member_invite

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.InviteUserEntity
import com.dalvebex.android.message.model.bean.MessageEvents
import com.talreren.base.util.ZAArray
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import kotlinx.android.synthetic.main.activity_group_invite_list.*

class GroupMemberInviteActivity : BaseWhiteTitleActivity(), OnLoadListener, InviteView {
    // Created lazily, so the adapter is built with this activity as its context, which the row
    // delegate later uses to call inviteMember.
    private val mAdapter by lazy {
        GroupMemberInviteAdapter(this)
    }

    private val mPresenter by lazy {
        InvitePresenter(this)
    }

    // Set once removeInvitedUser runs, and read in finish to decide whether to notify the message
    // list.
    private var hasChanged = false
    private var groupId = ""
    // Next page to request; it is reset to 1 on refresh and reload and advances only when a reply
    // says more data exists.
    private var page = 1

    override fun init() {
        super.init()
        showTitleBarBottomLine()
        setTitle(R.string.label_group_member_invite_title)
    }

    override fun findViews() {
        recycler_view.setLayoutManager(FixOOBLinearLayoutManager(this))
        recycler_view.setAdapter(mAdapter)
    }

    override fun bindListener() {
        recycler_view.setOnLoadListener(this)
    }

    override fun initViewData() {
        // Throws if the intent has no group_id, because every request needs it.
        groupId = intent.getStringExtra("group_id")!!
        val ownerId = intent.getLongExtra("owner_id", 0)

        recycler_view.startRefresh(true)

        // Reports the page exposure; the extra value is 1 when an email is bound and 2 otherwise.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(160)
                .setAccessPointDesc("邀请进群—邀请页面曝光量")
                .setExtInt1(if (AccountManager.getInstance().isEmailBound()) 1 else 2)
                .report()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_invite_list
    }

    override fun onReload() {
        super.onReload()
        page = 1
        recycler_view.startRefresh(true)
    }

    override fun onRefresh() {
        page = 1
        requestInviteList()
    }

    override fun onLoadMore() {
        requestInviteList()
    }

    private fun requestInviteList() {
        mPresenter.loadInviteList(groupId, page)
    }

    // The event is posted only after at least one user was marked invited during this visit.
    override fun finish() {
        super.finish()
        if (hasChanged) {
            ZAEvent.post(MessageEvents.UpdateMessageListAction())
        }
    }

    // Replaces the adapter contents with this reply. Page 1 ends the pull refresh and shows the
    // empty layout for an empty result, while later pages end load-more instead. Example: page 1
    // returns 20 users with hasNext true, so load-more stays enabled and page becomes 2.
    override fun showInviteUsers(data: ZAArray<InviteUserEntity>, hasNext: Boolean) {
        mAdapter.datas.clear()
        mAdapter.addDatas(data.toList())
        if (page == 1) {
            recycler_view.refreshComplete()
            if (data.isEmpty()) {
                showEmptyLayout(R.drawable.img_user_list_empty,
                        getString(R.string.invite_join_group_list_empty))
            }
        } else {
            recycler_view.loadMoreComplete()
        }
        recycler_view.setNoMore(!hasNext)
        if (hasNext) {
            page++
        }
    }

    // Failure path: only a first-page failure with no rows already shown falls back to the network
    // error view. A failed later page just stops the load-more spinner and leaves page unchanged,
    // so the next load-more asks for the same page.
    override fun showEmptyView() {
        if (page == 1) {
            recycler_view.refreshComplete()
            if (mAdapter.isDataEmpty()) {
                showNetErrorView()
            }
        } else {
            recycler_view.loadMoreComplete()
        }
    }

    // Called from a row's invite button; it sends the request and reports the click with the same
    // email-bound flag as the exposure report.
    fun inviteMember(userId: Long) {
        mPresenter.acceptInvite(groupId, userId)

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(161)
                .setAccessPointDesc("邀请入群-邀请页面-“邀请”按钮点击量")
                .setExtInt1(if (AccountManager.getInstance().isEmailBound()) 1 else 2)
                .report()
    }

    // Finds the row by userId, marks it invited and redraws the whole list; hasChanged is set even
    // when no row matched.
    override fun removeInvitedUser(userId: Long) {
        val message = mAdapter.datas.firstOrNull { it is InviteUserEntity && it.userId == userId }
        if (message != null) {
            (message as? InviteUserEntity)?.setInviteStatus(true)
            mAdapter.notifyDataSetChanged()
        }
        // 发出事件通知更新列表
        hasChanged = true
    }
}
