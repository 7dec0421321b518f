/*
 * Shows the paged list of incoming friend applications on top of the shared recycler fragment. The
 * base class asks for pages through requestRefreshPage and requestMorePage, and both go to
 * MessagePresenter.getListFriendApply. The presenter answers through onFriendApplyLoaded,
 * onFriendApplyEmpty or onError. Results replace the list on refresh and are appended on load
 * more, and one empty-state item is inserted whenever the adapter ends up empty. argItem, read
 * from the arguments, tags the exposure reports, and the agree click goes to the presenter and is
 * reported as a click.
 */
package com.dalvebex.android.message.ui.fm

import android.os.Bundle
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessage
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty
import com.dalvebex.android.message.ui.aty.MessageApplyCenterActivity
import com.dalvebex.android.message.view.adapter.ApplyToMyFriendMessageAdapter
import com.dalvebex.android.message.view.adapter.delegate.ApplyToMyFriendMessageDelegate

/**
 * 好友申请列表、
 */
class ApplyToMyFriendMessageFragment : BasicRecyclerViewMessageFragment<MessagePresenter, IMessage>(),
    IMessageContract.IApplyToMyFriendMessageView,
    ApplyToMyFriendMessageDelegate.ApplyToMyFriendClickListener {
    private val mAdapter by lazy {
        ApplyToMyFriendMessageAdapter(hostActivity, this)
    }

    /**
     * Lazy, so the same placeholder instance is reused each time the list becomes empty.
     */
    private val mMessageEmpty by lazy {
        IMessageEmpty("当前没有未处理的好友申请记录哦")
    }
    /**
     * Stays 0 until initBundle reads "arg_item", and a missing argument also yields 0.
     */
    private var argItem = 0

    override val adapter: MultiRvAdapter<IMessage>
        get() = mAdapter

    override fun initViewAndData() {
        super.initViewAndData()
        // Here exposure is reported only when argItem is 1, whereas setUserVisibleHint reports it
        // for any argItem each time the fragment becomes visible.
        if(argItem == 1){
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(29)
                .setAccessPointDesc("“好友申请”二级页面曝光量")
                .setExtInt1(argItem)
                .report()
        }
    }

    override fun requestRefreshPage(page: Int) {
        // Refresh and load more send the same request with 20 items per page; only the page number
        // passed by the base class differs.
        presenter.getListFriendApply(page, 20, 2)
    }

    override fun requestMorePage(page: Int) {
        presenter.getListFriendApply(page, 20, 2)
    }

    /**
     * On failure the base resets the footer, and the placeholder appears only if nothing was
     * loaded yet, so items already listed stay in place.
     */
    override fun onError(message: String?) {
        super.onError(message)
        addItemWhenEmpty(mMessageEmpty)
    }

    /**
     * isRefresh chooses between replacing and appending. appendItems also advances the base
     * pageIndex, while on a refresh the base has already moved it to 2.
     */
    override fun onFriendApplyLoaded(isRefresh: Boolean, datas: List<IMessage>, hasMore: Boolean) {
        if (isRefresh) {
            addAll(datas)
        } else {
            appendItems(datas)
        }
        //列表为空时显示空状态提示
        addItemWhenEmpty(mMessageEmpty)
        updateLoadState(hasMore)
    }


    /**
     * Only redraws the current items and, when hosted by MessageApplyCenterActivity, asks that
     * activity to refresh its friend list. No placeholder is added here.
     */
    override fun onFriendApplyEmpty() {
        mAdapter.notifyDataSetChanged()
        if (activity is MessageApplyCenterActivity) {
            (activity as MessageApplyCenterActivity).refreshMyGoodFriends()
        }
    }

    override fun initBundle(bundle: Bundle?) {
        // The presenter is assigned here, and every page request goes through it, so it must be
        // set before the first request.
        presenter = MessagePresenter()
        argItem = arguments?.getInt("arg_item", 0) ?: 0
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(29)
                .setAccessPointDesc("“好友申请”二级页面曝光量")
                .setExtInt1(argItem)
                .report()
        }
    }

    /**
     * 同意
     */
    override fun onAgreeClick(entity: ApplyToMyFriendMessage) {
        //同意好友申请
        presenter.friendApply(entity, 1)
        // The click is reported right after the agree request is sent, not after it succeeds, with
        // the applicant's userId as a string.
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(30)
            .setAccessPointDesc("“好友申请”—“同意”点击量").setExtInt1(1)
            .setExtString1(entity.userId.toString()).report()
    }

}
