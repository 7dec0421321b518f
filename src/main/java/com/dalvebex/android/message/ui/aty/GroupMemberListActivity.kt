/*
 * Shows a paged list of one group's members, with the owner in its own section at the top. Both
 * the first page and later pages are fetched through MessagePresenter.getGroupUsers, 20 members at
 * a time. onGroupMembersLoaded rebuilds the title with the member count. On refresh it rebuilds
 * the whole list; on later pages it appends members only. Kicking a member goes from
 * requestKickMember to the presenter and back into onMemberRemoved. That callback broadcasts the
 * removal and deletes the row locally.
 */
package com.dalvebex.android.message.ui.aty

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.message.R
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.GroupMemberTitleDataList
import com.dalvebex.android.message.model.bean.GroupUsers
import com.dalvebex.android.message.model.bean.IGroupMemberMessage
import com.dalvebex.android.message.model.bean.UserEntity
import com.dalvebex.android.message.view.adapter.GroupMemberListAdapter
import org.greenrobot.eventbus.EventBus

/**
 * 群成员列表页
 */
class GroupMemberListActivity : BasicRecyclerViewMessageActivity<MessagePresenter, IGroupMemberMessage>()
        , IMessageContract.IGroupMemberListView {
    private var mGroupId: String = ""
    /**
     * These same header instances are reused on every refresh and added back after clearList.
     */
    private val mOwnerTitle = GroupMemberTitleDataList("群主", 3, false)
    private val mMemberTitle = GroupMemberTitleDataList("群成员", 1, true)
    /**
     * Readable from outside, but written only here. It starts from the owner_id extra and is
     * overwritten by the owner of each loaded page.
     */
    var mOwnerId: Long = 0
        private set

    private val mAdapter by lazy {
        GroupMemberListAdapter(hostActivity)
    }

    override fun getAdapter(): MultiRvAdapter<IGroupMemberMessage> {
        return mAdapter
    }

    override fun initBundle(bundle: Bundle?) {
        presenter = MessagePresenter()
        // The !! throws a NullPointerException when group_id is missing. A missing owner_id
        // defaults to 0.
        mGroupId = intent.getStringExtra("group_id")!!
        mOwnerId = intent.getLongExtra("owner_id", 0)
    }

    override fun initViewAndData() {
        super.initViewAndData()
        showTitleBarBottomLine()
        titleBar.setTitleText(getString(R.string.label_group_list_title))
    }

    override fun loadData(page: Int) {
        // The page number comes from the base class; the page size is fixed at 20 both here and in
        // loadMoreData.
        presenter.getGroupUsers(mGroupId, page, 20)
    }

    override fun loadMoreData(page: Int) {
        presenter.getGroupUsers(mGroupId, page, 20)
    }

    override fun onGroupMembersLoaded(isRefresh: Boolean, datas: GroupUsers, hasMore: Boolean) {
        val title = getString(R.string.label_group_list_title)
        // For example, a count of 12 gives "(12人)" next to the title.
        val num = "(" + datas.count + "人)"
        val headerView = View.inflate(hostActivity, R.layout.member_list_title, null)
        headerView.findViewById<TextView>(R.id.tvTitle).text = title
        headerView.findViewById<TextView>(R.id.tvNum).text = num
        titleBar.setTitleView(headerView)
        datas.owner?.run {
            mOwnerId = userId
        }
        // On refresh the list is cleared, the owner header and owner are added only if an owner
        // exists, and then the member header and the members follow.
        if (isRefresh) {
            clearList()
            datas.owner?.run {
                addItem(mOwnerTitle)
                addItem(this)
            }
            addItem(mMemberTitle)
            addToList(datas.list)
            mAdapter.notifyDataSetChanged()
            finishRefresh()
        } else {
            // Later pages append only members; the headers are not added again.
            addToList(datas.list)
            mAdapter.notifyDataSetChanged()
            finishLoadMore()
        }
        setHasMore(hasMore)
    }

    override fun onMemberRemoved(groupId: String, userId: Long) {
        // Other EventBus subscribers are told about the removal before this list drops the row.
        EventBus.getDefault().post(Events.RemoveMemberFromGroupChatEvent(groupId, userId))
        removeMemberFromList(userId)
    }

    fun removeMemberFromList(userId: Long) {
        // Finds the first UserEntity row with a matching userId, skipping the header rows.
        val item = mAdapter.datas.firstOrNull {
            (it is UserEntity) && it.userId == userId
        } as UserEntity
        mAdapter.datas.remove(item)
        mAdapter.notifyDataSetChanged()
    }

    fun requestKickMember(userId: Long) {
        // The row is not removed here; removal waits until the presenter calls onMemberRemoved.
        presenter.removeMemberFromGroupChat(mGroupId, userId)
    }
}
