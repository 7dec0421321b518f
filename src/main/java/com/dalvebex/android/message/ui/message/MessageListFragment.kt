/*
 * Shows a swipe-refresh list of message sessions and sends each tap to a chat, visitor, like,
 * friend-request, advisor or live-room screen, chosen by the item's accountType. initViews
 * registers with EventBus and wires the adapter and a MessageListPresenter into swipe_rv, and
 * initEvents then starts the first refresh. The presenter owns the item list: the fragment edits
 * it through getItems and redraws through onLoadFinished, which notifies the recycler's adapter.
 * EventBus events trigger refreshes, unread-count updates and removal of deleted sessions, and
 * onDestroy ends the registration. A notification-permission prompt is shown when notifications
 * are off and the saved show time is over 48 hours old, and a -4 prompt row is dropped on resume
 * once notifications are on.
 */
package com.dalvebex.android.message.ui.message

import android.content.DialogInterface
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseView
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.MessageEvents
import com.dalvebex.android.message.ui.message.adapter.MessageListAdapter
import com.dalvebex.android.message.ui.message.contract.IMessageListContract
import com.dalvebex.android.message.ui.message.dialog.PushOpenDialog
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.message.entity.UnreadCntEntity
import com.dalvebex.android.message.ui.message.model.MessageListModel
import com.dalvebex.android.message.ui.message.presenter.MessageListPresenter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.DateUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.util.ToastUtils
import kotlinx.android.synthetic.main.fragment_message_list_swipe.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements IView so the presenter can call back into showUnreadCount, removeMessage,
 * onLoadFinished and showNetErrorView.
 */
class MessageListFragment : BaseFragment(), IMessageListContract.IView {
    /**
     * Stays null until initViews runs, so every use goes through a safe call.
     */
    private var presenter: MessageListPresenter? = null

    //消息列表适配器
    private val mAdapter by lazy {
        // Built lazily on first access, which is the setAdapter call in initViews. The listener
        // captures this fragment, so its activity may be null when a click arrives.
        MessageListAdapter(object : MessageListAdapter.ItemClickListener {
            override fun onPushOpenClick() {
                // Opens the dialog in fragment mode straight from the prompt row, with no 48-hour
                // check and no preference write.
                activity?.let { PushOpenDialog.start(it, PUSH_OPEN_DIALOG_FRAGMENT) }
            }

            override fun onItemClick(position: Int, item: MessageEntity) {
                // Any accountType not listed below, such as the -4 prompt row, does nothing on
                // click.
                when (item.accountType) {
                /**
                 * 私信
                 */
            1 -> {
                    ActivitySwitchUtils.openP2PChat(item.objectId, 0, item.avatar, item.nickname)
                }
            /**
             * 用户互动-【最近来访】
             */
                2 -> {
                    // Visitors are blocked only when the switch is on and neither a membership nor
                    // email binding is active. In that case the user is sent to the VIP page
                    // instead.
                    if (SwitchesManager.getInstance().isVisitorMe() &&
                        !(AccountManager.getInstance().isAutoMatchEnabled || AccountManager.getInstance().isEmailBound)) {
                        //开启最近来访拦截
                        ToastUtils.showToast(activity, R.string.view_visitor_intercept)
                        //设置跳转下单页来源
                        OrderSource.sourceCode = 20002
                        //跳转到vip开通页面
                        ActivitySwitchUtils.openPayVipIfNeeded()
                    } else {
                        ActivitySwitchUtils.openRecentVisitorMessage()
                    }
                }
            /**
             * 用户互动-【谁喜欢我】
             */
                4 -> {
                    // Uses the same gate as recent visitors but with the like switch. For example,
                    // with the switch on and both auto-match and email binding off, the user gets
                    // a toast, source code 20011 and the VIP page. If either flag is true, the
                    // list opens.
                    if (SwitchesManager.getInstance().isLikeMe() &&
                        !(AccountManager.getInstance().isAutoMatchEnabled || AccountManager.getInstance().isEmailBound)) {
                        //开启谁喜欢我拦截
                        ToastUtils.showToast(activity, R.string.view_praise_intercept)
                        //设置跳转下单页来源
                        OrderSource.sourceCode = 20011
                        //跳转到vip开通页面
                        ActivitySwitchUtils.openPayVipIfNeeded()
                    } else {
                        ActivitySwitchUtils.openPassivePraiseList()
                    }
                }

                /**
                 * 用户互动-【我喜欢谁】
                 */
                3 -> {
                    ActivitySwitchUtils.openInitiativePraiseList()
                }

                /**
                 * 申请加为好友的消息
                 */
            5 -> {
                    ActivitySwitchUtils.openApplyToMyFriend()
                }

                /**
                 * 好友消息
                 */
                6 -> {
                    ActivitySwitchUtils.openP2PChatDefaultSource(item.objectId, item.avatar, item.nickname)
                }

            /**
             * 曝光信息
             */
                7 -> {
                    ActivitySwitchUtils.openBlindDateMessage()
                }
            /**
             * 恋爱顾问
             */
                9 -> {
                    // Reports the advisor entry click with extInt1 set to 1 when email is bound
                    // and 0 otherwise, then opens the list.
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(155)
                        .setAccessPointDesc("消息-红娘咨询入口点击")
                        .setExtInt1(if (AccountManager.getInstance().isEmailBound) 1 else 0)
                        .report()
                    ActivitySwitchUtils.openMMTalkList()
            }
            /**
             * 小管家、系统通知
             */
                -3, -1 -> {
                    // These system entries only navigate when they carry live info; otherwise the
                    // click is ignored.
                    openLiveIfNeeded(item)
                }
            }
            }

            override fun onAvatarClick(position: Int, item: MessageEntity) {
                // The avatar prefers the live room and falls back to the profile, opened with
                // source 3.
                if (!openLiveIfNeeded(item)) {
                    //请求好友的id
                    ActivitySwitchUtils.openOtherProfileSimple(item.objectId, item.objectSid, 3)
                }
            }

            override fun onItemLongClick(position: Int, item: MessageEntity): Boolean {
                showDeleteMessageDialog(item)
                // Returning true consumes the long press; deletion still waits for the confirm
                // dialog.
                return true
            }

            // Returns true only when livingInfo is non-null with a positive anchorId. Type -1 maps
            // to 16, type -3 to 17, each negated when directMic is set, and any other type uses
            // 18. For example, tapping the avatar of a private chat that carries live info opens
            // the room with 18.
            private fun openLiveIfNeeded(item: MessageEntity): Boolean {
                val liveInfo = item.livingInfo
                if (liveInfo != null && liveInfo.anchorId > 0) {
                    var liveAccessPoint: Int = 18 //跳转直播间的入口点
                    if (item.accountType == -1) {
                        liveAccessPoint = if (liveInfo.directMic) {
                            -16
                        } else {
                            16
                        }
                    } else if (item.accountType == -3) {
                        liveAccessPoint = if (liveInfo.directMic) {
                            -17
                        } else {
                            17
                        }
                    }
                    ActivitySwitchUtils.openLiveProvider(activity, liveInfo.anchorId, liveInfo.liveType, liveAccessPoint)
                    return true
                }
                return false
            }
        })
    }

    /**
     * The layout provides swipe_rv through the synthetic import.
     */
    override fun getLayoutId() = R.layout.fragment_message_list_swipe

    override fun initViews() {
        // Registered here and unregistered only in onDestroy.
        EventBus.getDefault().register(this)
        swipe_rv.setAdapter(mAdapter)
        // The presenter drives loading into swipe_rv and gets a model tied to this fragment's
        // lifecycleProvider.
        presenter = MessageListPresenter(this, swipe_rv, MessageListModel(lifecycleProvider), 1, true)
        swipe_rv.setPresenter(presenter)

        swipe_rv.setOnSwipeListener(object : ISwipeBaseView.OnSwipeListener {
            override fun onSwipeError(isRefresh: Boolean, isCache: Boolean, reason: String) {
                // Only a failed refresh that was not served from cache shows the error view;
                // load-more errors are ignored here.
                if (isRefresh && !isCache) {
                    showNetErrorView()
                }
            }

            override fun onSwipeResult(isRefresh: Boolean, hasData: Boolean) {
                // Only refresh results call notifyDataSetChanged from this listener.
                if (isRefresh) {
                    onLoadFinished()
                }
            }
        })
        presenter?.onHide()
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    override fun initEvents() {
        // The first load relies on swipe_rv already having its presenter from initViews.
        swipe_rv.startRefresh()

        //没有开启push推送时，显示开启push对话框
        showPushOpenDialogIfNeeded()
    }

    override fun refresh() {
        super.refresh()
        // Uses a safe call because refresh can come from an EventBus event when the view is gone.
        swipe_rv?.startRefresh()
    }

    /**
     * 未开启通知时，如果距本地保存的显示时间已满48h，则显示开启push通知对话框
     */
    fun showPushOpenDialogIfNeeded() {
        // With notifications on, it returns without touching the saved time.
        if (NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled()) {
            return
        }
        // When nothing is saved, the default 0 reads as a very old time, so the first check shows
        // the dialog.
        var lastShowTime = PreferenceUtil.getLong(context, KEY_PUSH_OPEN_DIALOG_SHOW_TIME, DEFAULT_SHOW_TIME)
        if (DateUtils.isOverHours(lastShowTime, 48)) {
            // The time is saved before the dialog starts, so the 48-hour window restarts even if
            // activity is null.
            PreferenceUtil.saveLong(context, KEY_PUSH_OPEN_DIALOG_SHOW_TIME, System.currentTimeMillis())
            activity?.let { PushOpenDialog.start(it, PUSH_OPEN_DIALOG_IMMEDIATELY) }
        }
    }

    /**
     * 删除缓存下的相关关系
     *
     * @param event
     */
    @Subscribe
    fun onDeleteSession(event: Events.MessageDeleteSessionEvent?) {
        // Null events are ignored; otherwise the matching session is removed from the presenter's
        // items.
        event?.let { removeSession(event.sessionId) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter before unregistering, so no more presenter callbacks or events
        // reach a destroyed fragment.
        presenter?.onDetach()
        EventBus.getDefault().unregister(this)

    }

    /**
     * @param eventUpdate 点击消息项刷新未读消息数
     */
    @Subscribe
    fun onEvent(eventUpdate: Events.UpdateMessageListUnreadCountEvent) {
        // Passes the clicked item's unread count to the presenter.
        presenter?.onItemClicked(eventUpdate.unreadCount)
    }

    override fun onResume() {
        super.onResume()
        // Only when the user has since turned notifications on is the prompt row at index 0
        // removed, the list redrawn and any open prompt dialog dismissed.
        if (NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled()) {
            if ((mAdapter.items != null) && mAdapter.items.isNotEmpty()) {
                // -4：开启push通知的提示项
                if ((mAdapter.items[0] as MessageEntity).accountType == -4) {
                    mAdapter.items.removeAt(0)
                    onLoadFinished()
                }
            }
            PushOpenDialog.dismiss()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Exposure access point 24 is reported each time the fragment becomes visible.
        if (isVisibleToUser) {
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(24)
                .setAccessPointDesc("“消息大列表曝光量")
                .report()
        }
    }

    /**
     * 底部导航消息按钮点击事件
     */
    @Subscribe
    fun onEvent(event: Events.MessageBottomTabClickEvent) {
        // Acts only when the event's selected flag is false and this fragment is visible. It
        // re-checks the push prompt and reports the same exposure point 24.
        if (!event.selected && userVisibleHint) {
            showPushOpenDialogIfNeeded()
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(24)
                .setAccessPointDesc("\u201c消息大列表曝光量")
                .report()
        }
    }

    override fun onLoadFinished() {
        // Redraws the whole list through the recycler's own adapter, which is mAdapter.
        swipe_rv?.recyclerView?.adapter?.notifyDataSetChanged()
    }

    override fun showNetErrorView() {
        // Runs BaseFragment's error view first, then sets the network-error icon and text on
        // failLayout.
        super<BaseFragment>.showNetErrorView()
        failLayout?.setFailImgRes(R.drawable.icon_common_net_error)
        failLayout?.setFailText(getString(R.string.common_net_error))
    }

    /***
     * 已删除的session移除缓存的关系列表
     */
    override fun removeMessage(messageId: Long) {
        // Only redraws the list from the presenter's current items.
        onLoadFinished()
    }

    /**
     * 关系移除
     */
    //已删除单个相关关系
    @Subscribe
    fun onEvent(event: Events.ClearFriendShipEvent) {
        // A cleared friendship is handed to the presenter by friendId.
        presenter?.onSessionDeleted(event.friendId)
    }

    /**
     * 弹出删除消息的dialog
     */
    fun showDeleteMessageDialog(messageEntity: MessageEntity) {
        // The confirm button deletes through the presenter by the item's objectId, dismisses, and
        // reports access point 220. Cancel dismisses and reports the same point.
        var dialogConfig = DialogConfig().apply {
            context = activity
            content = ResourceUtil.getString(R.string.message_delete_tips)
            leftBtnText = ResourceUtil.getString(R.string.cancel)
            rightBtnText = ResourceUtil.getString(R.string.message_confirm)
            rightBtnClickListener =
                DialogInterface.OnClickListener { di, _ ->
                    presenter?.deleteMessage(messageEntity.objectId)
                    di?.dismiss()
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(220)
                        .setAccessPointDesc("删除消息—二次确认弹窗—按钮点击")
                        .setExtInt1(1)
                        .report()
                }
            leftBtnClickListener =
                DialogInterface.OnClickListener { di, _ ->
                    di?.dismiss()
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(220)
                        .setAccessPointDesc("删除消息—二次确认弹窗—按钮点击")
                        .setExtInt1(1)
                        .report()
                }
        }
        // After the dialog is shown, its exposure is reported as access point 219 with extInt1 2.
        ZADialogUtils.createDialog(dialogConfig).show()
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(219)
            .setAccessPointDesc("删除消息—二次确认弹窗—曝光次数")
            .setExtInt1(2)
            .report()
    }

    /***
     * 已删除的列表信息移除
     *
     */
    fun removeSession(sessionId: Long) {
        // Scans every item and keeps the last one whose objectId equals sessionId. For example,
        // with objectIds [5, 9, 5] and sessionId 5, the third entry is kept.
        var removeEntity: MessageEntity? = null
        if (!ZAUtils.isCollectionEmpty(presenter?.getItems())) {
            presenter?.getItems()?.forEach {
                if (it != null && it.objectId == sessionId) {
                    removeEntity = it
                }
            }
            // Removes at most one entry per event and redraws only when a match was found; an
            // empty or null list leaves the view untouched.
            removeEntity?.let {
                presenter?.getItems()?.remove(it)
                onLoadFinished()
            }
        }
    }

    /**
     * 显示数字
     */
    override fun showUnreadCount(unreadCntEntity: UnreadCntEntity?) {
        // A null entity is ignored. Rows of type 4 and 3 get belikeCnt and likeCnt, and friendCnt
        // is broadcast under "count" with the "message_unread_count" action.
        unreadCntEntity?.let {
            mAdapter.updateUnreadCount(4, it.belikeCnt)
            mAdapter.updateUnreadCount(3, it.likeCnt)
            val bundle = Bundle()
            bundle.putInt("count", it.friendCnt)
            BroadcastUtil.sendBroadcastWithExtras(
                BaseApplication.getAppContext(), bundle,
                "message_unread_count")
        }
    }

    /**
     * 关系更新
     *
     * @param action
     */
    @Subscribe
    fun onEvent(action: MessageEvents.UpdateMessageListAction) {
        // Any list-update action triggers a full refresh through the fragment's refresh.
        refresh()
    }

    companion object {
        /**
         * Preference key holding the last time the push prompt was shown, in milliseconds.
         */
        private const val KEY_PUSH_OPEN_DIALOG_SHOW_TIME = "push_open_dialog_show_time"
        /**
         * Dialog mode used when the prompt row in the list is clicked.
         */
        private const val PUSH_OPEN_DIALOG_FRAGMENT = 1
        /**
         * Dialog mode used by the timed check in showPushOpenDialogIfNeeded.
         */
        private const val PUSH_OPEN_DIALOG_IMMEDIATELY = 2
        private const val DEFAULT_SHOW_TIME = 0L
    }
}
