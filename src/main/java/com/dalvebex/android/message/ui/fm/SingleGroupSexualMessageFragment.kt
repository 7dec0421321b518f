/*
 * Shows one guest-team list, filtered by the arg_item value, and handles actions on each entry.
 * Pages of 20 are requested from MessagePresenter with argItem, and the presenter's callbacks add,
 * append, move or remove rows in the SingleTeamMessageAdapter. Tapping a row opens a three-button
 * popup that pins, unpins or removes the entry, or opens the guard rank page. A gender-change
 * receiver is registered in onCreate and unregistered in onDestroy, and it refreshes the list when
 * a change touches a row shown here.
 */
package com.dalvebex.android.message.ui.fm

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.media_manager.ButtonPopupWindow
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty
import com.dalvebex.android.message.model.bean.SingleTeamMessage
import com.dalvebex.android.message.view.adapter.SingleTeamMessageAdapter
import com.dalvebex.android.message.view.adapter.delegate.SingleTeamMessageDelegate

class SingleGroupSexualMessageFragment : BasicRecyclerViewMessageFragment<MessagePresenter, IMessage>(),
        IMessageContract.ISingleTeamMessageView, MessageTabListener, SingleTeamMessageDelegate.SingleTeamClickListener {

    private val mAdapter : SingleTeamMessageAdapter by lazy {
        SingleTeamMessageAdapter(hostActivity, this@SingleGroupSexualMessageFragment)
    }

    private val mMessageEmpty : IMessageEmpty by lazy {
        IMessageEmpty("嘉宾列表为空")
    }

    /**
     * The default of 1 is kept when there are no arguments or no arg_item key. The value is sent
     * with every page request and compared with broadcast genders.
     */
    private var argItem = 1 // 女

    private lateinit var popupWindow: ButtonPopupWindow

    /**
     * Created in onCreate before registerReceiver, which dereferences it with !!. It is set back
     * to null on unregister.
     */
    private var receiver: SingleGroupSexualMessageFragmentBroadcastReceiver? = null
    /**
     * Stores the activity used at registration so the receiver is unregistered through the same
     * context. It stays null if the fragment had no activity.
     */
    private var activity: Context? = null

    override val adapter: MultiRvAdapter<IMessage>
        get() = mAdapter

    override fun initBundle(bundle: Bundle?) {
        presenter = MessagePresenter()
        argItem = arguments?.getInt("arg_item", 1) ?: 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = SingleGroupSexualMessageFragmentBroadcastReceiver(this)
        registerReceiver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
    }

    /**
     * Pinning is applied locally: the matching row is flagged and moved to index 0, or nothing
     * happens if it is absent. Unpinning refreshes the whole list instead of repositioning the
     * row.
     */
    override fun onSingleTeamTopChanged(userId: Long, isTop: Boolean) {
        if (isTop) {
            val singleTeamMessage = mAdapter.datas.firstOrNull { it is SingleTeamMessage && it.userId == userId }
            singleTeamMessage?.let {
                val singleTeam = it as SingleTeamMessage
                singleTeam.isTop = isTop
                mAdapter.removeData(singleTeam)
                mAdapter.addData(0, singleTeam)
            }
        } else {
            recyclerview.startRefresh()
        }
    }

    override fun onTeamClick(entity: SingleTeamMessage) {
        // A new popup is built on every tap and stored in popupWindow, which the listener reads to
        // dismiss it. Because dismiss-on-click is off, buttons 1 and 3 close the popup themselves.
        popupWindow = ButtonPopupWindow()
                .setTitleHidden()
                .setButtonIds(intArrayOf(1, 2, 3))
                .setButtonTexts(arrayOf(
                        if (entity.isTop) "取消置顶" else "置顶",
                        "守护榜",
                        "移出嘉宾团")
                )
                .setDismissOnClick(false)
                .setButtonClickListener(View.OnClickListener {
                    when (it.id) {
                        // Both the label and the action follow entity.isTop as it was when the
                        // popup was built. A pinned entry sends the unpin request and reports 167;
                        // any other entry sends the pin request and reports 166.
                        1 -> {
                            if (entity.isTop) {
                                presenter.cancelSingleTeamTop(entity.userId)
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(167)
                                        .setAccessPointDesc("嘉宾团操作弹层-“取消置顶”点击量")
                                        .report()
                            } else {
                                presenter.setSingleTeamTop(entity.userId)
                                AccessPointReporter.create()
                                        .setResourceKey("interestingdate")
                                        .setAccessPoint(166)
                                        .setAccessPointDesc("嘉宾团操作弹层-“置顶”点击量")
                                        .report()
                            }
                            popupWindow.dismiss()
                        }
                        2 -> {
                            ActivitySwitchUtils.openGuardRankDefault(entity.userId.toString(), entity.userSid, 4)
                        }
                        3 -> {
                            presenter.removeSingleTeam(entity.userId)
                            popupWindow.dismiss()
                            AccessPointReporter.create()
                                    .setResourceKey("interestingdate")
                                    .setAccessPoint(169)
                                    .setAccessPointDesc("嘉宾团操作弹层—“移出嘉宾团”点击量")
                                    .report()
                        }
                    }
                })
        // Without a fragment manager, the popup is built but never shown.
        fragmentManager?.let {
            popupWindow.show(it, "more_actions")
        }

    }

    /**
     * Drops the matching row, if there is one. addItemWhenEmpty runs even when no row matched.
     */
    override fun onSingleTeamRemoved(userId: Long) {
        val singleTeamMessage = mAdapter.datas.firstOrNull { it is SingleTeamMessage && it.userId == userId }
        singleTeamMessage?.let {
            mAdapter.removeData(it)
            mAdapter.notifyDataSetChanged()
        }
        addItemWhenEmpty(mMessageEmpty)
    }

    override fun requestRefreshPage(mCurrentPage: Int) {
        presenter.getSingleTeam(mCurrentPage, 20, argItem)
    }

    /**
     * A refresh result goes through addAll and a later page through appendItems. In both cases the
     * empty item and the hasMore state are applied afterward.
     */
    override fun onSingleTeamMessagesLoaded(refresh: Boolean, datas: MutableList<SingleTeamMessage>, hasMore: Boolean) {
        if (refresh) {
            addAll(datas)
            datas.isEmpty()
        } else {
            appendItems(datas)
        }
        addItemWhenEmpty(mMessageEmpty)
        updateLoadState(hasMore)
    }
    
    override fun requestMorePage(mCurrentPage: Int) {
        presenter.getSingleTeam(mCurrentPage, 20, argItem)
    }

    /**
     * A missing key reads as 0. A refresh happens only when the new gender differs from argItem
     * and the user has a row here. For example, in the argItem 1 tab, user 42 changing to 0
     * refreshes the list if user 42 is listed.
     */
    fun onUserGenderChanged(bundle: Bundle) {
        val userId = bundle.getLong("user_id")
        val gender = bundle.getInt("user_gender")
        if (gender != argItem) {
            val singleTeamMessage = mAdapter.datas.firstOrNull { it is SingleTeamMessage && it.userId == userId }
            singleTeamMessage?.let {
                recyclerview.startRefresh()
            }
        }
    }

    /**
     * Returns without registering when the fragment has no activity yet.
     */
    fun registerReceiver(fragment: Fragment) {
        activity = fragment.activity
        if (activity == null) return
        val intentFilter = IntentFilter()
        intentFilter.addAction("hn_change_user_gender")
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(this.receiver!!, intentFilter)
    }

    /**
     * Unregisters only if an activity was stored, then clears receiver so it no longer holds this
     * fragment.
     */
    fun unregisterReceiver(mainFragment: Any?) {
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(this.receiver!!)
        }
        this.receiver = null
    }

}
