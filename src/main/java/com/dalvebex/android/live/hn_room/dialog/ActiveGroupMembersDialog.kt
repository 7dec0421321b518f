/*
 * Shows a bottom sheet that lists a group's recently active members, with a join button and a mask
 * over the list for viewers who have not joined. show packs the group id, name and joined flag
 * into fragment arguments, and initView reads them back, builds the list and issues the first
 * refresh. onRefresh asks LiveGroupPresenter for page 1, and results come back through
 * showGroupMembers or showEmptyMembers. Confirming the join dialog opens the group chat through
 * the message provider, and a later JoinGroupChatEvent hides the mask. EventBus registration
 * starts in initListeners and ends in onDismiss.
 */
package com.dalvebex.android.live.hn_room.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.IMessageProvider
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.live.LiveConfigManager
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.ActiveGroupMemberAdapter
import com.dalvebex.android.live.entity.LiveGroupMemberList
import com.dalvebex.android.live.presenter.LiveGroupPresenter
import com.dalvebex.android.live.view.LiveActiveGroupMemberView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActiveGroupMembersDialog : BaseDialogFragment(), OnLoadListener, LiveActiveGroupMemberView {

    companion object {
        /**
         * Arguments travel in a Bundle rather than in fields, so initView can still read them if
         * the system recreates the fragment.
         */
        @JvmStatic
        fun show(
                activity: BaseActivity, groupId: Long, groupName: String?, joinedGroup: Boolean
        ) {
            val fragment = ActiveGroupMembersDialog()
            val args = Bundle()
            args.putLong("groupId", groupId)
            args.putString("groupName", groupName)
            args.putBoolean("joinedGroup", joinedGroup)
            fragment.arguments = args
            fragment.show(activity.supportFragmentManager)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_recent_active_group_members
    }

    override fun getDialogHeight(): Int {
        return DensityUtils.dp2px(context, 437f)
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    /**
     * Presenter callback for a group with no members: the adapter switches to its empty state, the
     * pull-to-refresh spinner stops and the list redraws.
     */
    override fun showEmptyMembers() {
        mAdapter.updateEmptyState()
        recyclerView?.refreshComplete()
        mAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        setGravity(Gravity.BOTTOM)

        val args = arguments
        // Missing arguments fall back to groupId -1, an empty name and not joined, so the dialog
        // still opens but loads for group -1.
        groupId = args?.getLong("groupId", -1L) ?: -1L
        mGroupName = args?.getString("groupName", "") ?: ""
        val joinedGroup = args?.getBoolean("joinedGroup", false) ?: false

        // These views stay nullable, and every later use goes through ?., so a missing view is
        // skipped rather than crashing.
        recyclerView = requireView().findViewById<View>(R.id.recycler_view) as XRecyclerView?
        maskView = requireView().findViewById(R.id.layout_mask)
        joinGroupText = requireView().findViewById<View>(R.id.tv_join_group) as TextView?

        val header = ArrowRefreshHeader(context)
        header.setProgressStyle(-1)

        // The mask covers the list unless the live type is 1 or the user has already joined;
        // onJoinedGroup clears it later.
        maskView?.visibility = if (LiveType.currentType != 1 && !joinedGroup) View.VISIBLE else View.GONE

        // Only when the live user's gender is 0 does the button get a second line with the join
        // cost, drawn at 12sp in white_60; otherwise the layout's own text stays.
        if (LiveConfigManager.getLiveUser().gender == 0) {
            val rose = getString(R.string.pay_some_rose, AccountManager.getInstance().joinGroupCost)
            joinGroupText?.text = SpannedText("")
                    .append(getString(R.string.join_dating_group_long), null)
                    .append("\n", null)
                    .append(rose, TextSpan().apply {
                        color = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white_60)
                        textSize = DensityUtils.sp2px(context, 12f)
                    })
                    .build()
        }
        // Loading more is switched off, so onLoadMore never has work to do; refresh(true, true)
        // starts the first page load once the list is set up.
        recyclerView?.apply {
            adapter = mAdapter
            layoutManager = FixOOBLinearLayoutManager(context)
            setLoadingMoreEnabled(false)
            setOnLoadingListener(this@ActiveGroupMembersDialog)
            refresh(true, true)
            setRefreshHeader(header)
        }
    }

    override fun initListeners() {
        // The listener is throttled, so repeated taps do not open several confirmation dialogs.
        ViewsUtil.setThrottledClickListener(joinGroupText, View.OnClickListener {
            // 判断男女
            val hintMsg = if (LiveConfigManager.getLiveUser().gender == 0)
                getString(R.string.pay_some_rose, AccountManager.getInstance().joinGroupCost) else ""

            // The cost hint appears only for gender 0, matching the button text; the cancel button
            // just dismisses.
            ZADialogUtils.createDialog(DialogConfig(
                    context,
                    "",
                    getString(R.string.are_u_joining_the_group, mGroupName),
                    getString(R.string.cancel),
                    "",
                    getString(R.string.join_group_long),
                    hintMsg,
                    DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() },
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog?.dismiss()
                        // 打开群聊
                        val messageProvider =
                                RouterManager.getProvider("/module_message/provider/MessageProvider") as IMessageProvider
                        // The group id is passed as a string, and the host is cast to
                        // BaseActivity, which show() requires of its caller.
                        messageProvider.requestChatHistory(groupId.toString(), activity as BaseActivity, null)
                    },
                    null
            )).show()
        })
        // onDismiss unregisters, and the isRegistered check there keeps a second dismiss from
        // unregistering twice.
        EventBus.getDefault().register(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    // 加入群后接收通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJoinedGroup(event: Events.JoinGroupChatEvent) {
        // The subscription runs on the main thread, so the view can be changed directly here.
        maskView?.visibility = View.GONE
    }

    /**
     * Replaces the whole list with the page 1 result, passing a null list to the adapter as it is,
     * then stops the spinner and redraws.
     */
    override fun showGroupMembers(list: LiveGroupMemberList?) {
        mAdapter.replaceItems(list?.list)
        recyclerView?.refreshComplete()
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Left empty because loading more is disabled in initView.
     */
    override fun onLoadMore() {
    }

    /**
     * Always requests page 1, so each refresh reloads the member list from the start.
     */
    override fun onRefresh() {
        presenter.loadActiveGroupMembers(groupId, 1)
    }

    /**
     * Built on first use in initView; its network-error retry triggers the same refresh as pulling
     * down the list.
     */
    private val mAdapter: ActiveGroupMemberAdapter by lazy {
        ActiveGroupMemberAdapter().apply {
            netErrorClickListener = View.OnClickListener {
                recyclerView?.refresh(true, true)
            }
        }
    }

    /**
     * Created with this dialog as its view, so its results come back through showGroupMembers and
     * showEmptyMembers.
     */
    private val presenter = LiveGroupPresenter(this)
    private var recyclerView: XRecyclerView? = null
    private var joinGroupText: TextView? = null
    private var maskView: View? = null
    private var groupId: Long = -1
    /**
     * Set in initView and read by the join dialog, so the click listener relies on initView having
     * run first.
     */
    private lateinit var mGroupName: String

    override fun initData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
