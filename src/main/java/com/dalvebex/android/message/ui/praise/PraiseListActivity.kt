/*
 * Shows one of two praise lists, picked by isInitiative, in a SwipeRecyclerView whose
 * PraiseListPresenter loads the pages and holds the items. init calls RouterManager.injectTarget
 * before anything reads isInitiative, then builds the adapter, layout manager and presenter, and
 * wires them to swipe_rv. After each first-page result, updateLockLayout may cover the list with a
 * blurred lock overlay and stop scrolling and refresh. A local "pay_success_vip" broadcast, caught
 * by PraiseListActivityReceiver, calls onPayVipSuccess to lift that lock. EventBus events for
 * session deletion and friendship clearing update the list, and onDestroy posts an unread-count
 * event and unregisters both listeners.
 */
package com.dalvebex.android.message.ui.praise

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.BitmapBlurUtils
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerView
import com.dalvebex.android.common.widget.recycler_view.base.ISwipeBaseView
import com.dalvebex.android.common.widget.recycler_view.layoutmanager.ScrollableLinearLayoutManager
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.message.R
import com.dalvebex.android.message.ui.message.entity.MessageEntity
import com.dalvebex.android.message.ui.message.entity.UnreadCntEntity
import com.dalvebex.android.message.ui.praise.adapter.PraiseListAdapter
import com.dalvebex.android.message.ui.praise.contract.IPraiseListContract
import com.dalvebex.android.message.ui.praise.model.PraiseListModel
import com.dalvebex.android.message.ui.praise.presenter.PraiseListPresenter
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils

import kotlinx.android.synthetic.main.fragment_message_list_swipe.*

import me.yintaibing.universaldrawable.view.UniversalDrawableButton

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 描述：我赞的人 、赞我的人列表
 */
class PraiseListActivity : BaseWhiteTitleActivity(),IPraiseListContract.IView {

    /**
     * Assigned only in init; updateLockLayout, the dialogs and onDestroy all assume init has
     * already run.
     */
    private lateinit var presenter:PraiseListPresenter

    /**
     * Kept as a field so that updateLockLayout can stop scrolling and onPayVipSuccess can turn it
     * back on.
     */
    private lateinit var layoutManager: ScrollableLinearLayoutManager

    /**
     * Created in init before registerPayReceiver, which dereferences it with !!;
     * unregisterPayReceiver sets it back to null.
     */
    private var broadcastReceiver: PraiseListActivityReceiver? = null

    /**
     * Remembers the context the receiver was registered with, so that unregistering uses the same
     * LocalBroadcastManager; null means nothing was registered.
     */
    private var payReceiverContext: Context? = null

    /**
     * 是否是“我赞“的人
     */
    @Autowired(name = "is_initiative")
    @JvmField
    var isInitiative = true

    /**
     * The "my praise" list is never locked. "Praise me" is locked only when there is no membership and
     * no email is bound.
     */
    private fun isLocked(): Boolean {
        // Example: on the "praise me" list, with auto-match off and no email bound, this returns
        // true; if either flag is true, it returns false.
        return if (isInitiative) false else !AccountManager.getInstance().isAutoMatchEnabled && !AccountManager.getInstance().isEmailBound
    }

    /**
     * First hides any overlay, so a lock shown earlier goes away if the conditions no longer hold.
     * It then shows the overlay only when the list is locked and holds at least 4 entries.
     * Unlocking here does not turn refresh or scrolling back on; only onPayVipSuccess does that.
     */
    private fun updateLockLayout() {
        // After a ViewStub inflates, it is removed from the hierarchy, so this lookup returns null
        // from then on. Setting GONE on a stub that has not inflated does not inflate it.
        var stub = findViewById<ViewStub>(R.id.view_stub_lock_layout)
        if (stub != null) {
            stub.visibility = View.GONE
        }
        // layout_lock exists only once the stub has inflated, hence the safe call.
        findViewById<LinearLayout>(R.id.layout_lock)?.visibility = View.GONE

        if (!isLocked()) {
            return
        }

        // Example: with 3 entries, the locked list stays fully visible and scrollable; with 4 or
        // more, the overlay is shown.
        if (presenter.getTotalCount() < 4) {
            return
        }

        // Stops pull-to-refresh and scrolling so the list under the overlay cannot be browsed.
        swipe_rv.setRefreshEnable(false)
        layoutManager.setScrollable(false)
        // The first VISIBLE inflates the stub; later calls find null and rely on the layout_lock
        // lookup below.
        val stubView = findViewById<ViewStub>(R.id.view_stub_lock_layout)
        if (stubView != null) {
            stubView.visibility = View.VISIBLE
        }
        val layout = findViewById<LinearLayout>(R.id.layout_lock)
        if (layout != null) {
            layout.visibility = View.VISIBLE
        }
        // Example: a total of 250 shows "250", while 12345 shows "9999+".
        var count = presenter.getTotalCount().toString()
        if (presenter.getTotalCount() > 9999) {
            count = "9999+"
        }
        val tvLockTips = findViewById<TextView>(R.id.tv_lock_tips)
        tvLockTips.text = getString(R.string.praise_me_lock_tips, count)
        val btnBuyVip = findViewById<UniversalDrawableButton>(R.id.btn_buy_vip)
        // Each call installs a new listener that replaces the old one; sourceCode is assigned
        // before the pay screen is opened.
        btnBuyVip.onClick {
            ToastUtils.showToast(this@PraiseListActivity, R.string.view_praise_intercept)
            OrderSource.sourceCode = 20007
            ActivitySwitchUtils.openPayVipIfNeeded()
        }

        // 对列表截图做模糊处理，作为锁定层的背景
        swipe_rv.postDelayed({
            BitmapBlurUtils.blurView(swipe_rv, 0, DensityUtils.dp2px(BaseApplication.getContext(), 225f)) { bitmap ->
                val laytou = findViewById<LinearLayout>(R.id.layout_lock)
                laytou?.background = (BitmapDrawable(BaseApplication.getContext().resources, bitmap))
            }
        }, 100)
    }

    /**
     * The synthetic swipe_rv reference used throughout comes from this layout.
     */
    override fun getLayoutId() = R.layout.fragment_message_list_swipe

    override fun bindListener() {

    }

    override fun init() {
        // Must come first, so that the title, the adapter, the model and the presenter all receive
        // the injected isInitiative.
        RouterManager.injectTarget(this)
        // Built before registerPayReceiver, which would throw on a null receiver.
        broadcastReceiver = PraiseListActivityReceiver(this)
        registerPayReceiver(this)
        EventBus.getDefault().register(this)
        super.init()

        // Title and exposure report differ per list: access point 27 for "my praise", 28 for
        // "praise me".
        if (isInitiative) {
            setTitle(R.string.my_praise)
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(27)
                .setAccessPointDesc("“我赞的人”二级页面曝光量")
                .report()
        } else {
            setTitle(R.string.praise_me)
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(28)
                .setAccessPointDesc("“赞我的人”二级页面曝光量")
                .report()
        }

        // Every adapter callback is routed either to the presenter, to the chat screen or to the
        // delete dialog.
        val adapter = PraiseListAdapter(isInitiative, object :PraiseListAdapter.ItemClickListener{
            override fun onLikeClick(position: Int, messageEntity: MessageEntity) {
                presenter.praise(messageEntity)
            }

            override fun onItemClick(position: Int, messageEntity: MessageEntity) {
                openChat(messageEntity)
            }

            override fun onItemLongClick(position: Int, messageEntity: MessageEntity): Boolean {
                showDeleteMessageDialog(messageEntity)
                // Returning true consumes the long press, so no click follows it.
                return true
            }

            override fun onSendMessageClick(position: Int, messageEntity: MessageEntity) {
                openChat(messageEntity)
            }

            override fun onAvatarClick(position: Int, messageEntity: MessageEntity) {
                // Opens the live room only when livingInfo is present and anchorId is positive,
                // passing 19 or 20 by list; otherwise it falls back to onItemClick, which opens
                // the chat.
                if (messageEntity.livingInfo != null && messageEntity.livingInfo!!.anchorId > 0) {
                    val fromType = if (isInitiative)
                        19
                    else
                        20
                    ActivitySwitchUtils.openLiveProvider(
                        activity,
                        messageEntity.livingInfo!!.anchorId, messageEntity.livingInfo!!.liveType, fromType)
                } else {
                    onItemClick(position, messageEntity)
                }
            }

        })

        // The adapter and layout manager are set before the presenter is built, because the
        // presenter receives swipe_rv itself.
        swipe_rv.setAdapter(adapter)
        layoutManager = ScrollableLinearLayoutManager(this)
        swipe_rv.setLayoutManager(layoutManager)
        presenter = PraiseListPresenter(this, swipe_rv, PraiseListModel(isInitiative, lifecycleProvider), isInitiative)
        swipe_rv.setPresenter(presenter)
        swipe_rv.setOnSwipeListener(object : ISwipeBaseView.OnSwipeListener {
            // Only first-page results hide the failure view and re-check the lock, since the total
            // count used by updateLockLayout is known after that load. Later pages change neither.
            override fun onSwipeResult(isFirstPage: Boolean, isDataEmpty: Boolean) {
                if (isFirstPage) {
                    hideFailureLayout()
                    updateLockLayout()
                }
            }

            override fun onSwipeError(isFirstPage: Boolean, isDataEmpty: Boolean, errorCode: String) {
                // The network error view is shown only for a failed first page when isDataEmpty is
                // false.
                if (isFirstPage && !isDataEmpty) {
                    showNetErrorView()
                }
                // This error code sets the same order source as the lock button, opens the pay
                // screen and closes this activity.
                if ("-9818014" == errorCode) {
                    OrderSource.sourceCode = 20007
                    ActivitySwitchUtils.openPayVipIfNeeded()
                    finish()
                }
            }
        })
        presenter.onHide()
    }

    override fun initViewData() {
        // Passes false exactly when isLocked returns true.
        swipe_rv.refreshData(!isLocked())
        showTitleBarBottomLine()
    }

    @Subscribe
    fun onDeleteSession(event: Events.MessageDeleteSessionEvent?) {
        // Null events are ignored.
        event?.let { removeMessageById(event.sessionId) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached after the base class has run its own teardown.
        presenter.onDetach()
        // Posts 3 for the "my praise" list and 4 for "praise me" every time the screen is
        // destroyed.
        EventBus.getDefault().post(if (isInitiative) Events.UpdateMessageListUnreadCountEvent(3) else Events.UpdateMessageListUnreadCountEvent(4))
        EventBus.getDefault().unregister(this)
        unregisterPayReceiver()
    }

    @Subscribe
    fun onEvent(event: Events.ClearFriendShipEvent?) {
        // Reloading ends in onReload, which restarts the list refresh.
        onReload()
    }

    /**
     * Removes the overlay only on the "praise me" list, but turns refresh and scrolling back on
     * for both lists.
     */
    fun onPayVipSuccess() {
        if (!isInitiative) {
            val stubView = findViewById<ViewStub>(com.dalvebex.android.message.R.id.view_stub_lock_layout)
            if (stubView != null) {
                stubView.visibility = View.GONE
            }
            findViewById<LinearLayout>(com.dalvebex.android.message.R.id.layout_lock)?.visibility = View.GONE
        }
        swipe_rv.setRefreshEnable(true)
        layoutManager.setScrollable(true)
    }

    override fun onReload() {
        super.onReload()
        // A safe-call lookup by id, so nothing happens if the view is missing.
        findViewById<DragRecyclerView>(com.dalvebex.android.message.R.id.swipe_rv)?.startRefresh()
    }

    override fun findViews() {

    }

    /**
     * Reports exposure 219 (ext 4 for "my praise", 3 otherwise) when the dialog is shown. Confirm
     * deletes by objectId and reports 220 with ext 1; cancel only dismisses and reports 220 with
     * ext 2.
     */
    private fun showDeleteMessageDialog(messageEntity: MessageEntity) {
        val config = DialogConfig()
        config.context = activity
        val tips = ResourceUtil.getString(R.string.message_delete_tips)
        config.content = tips
        config.leftBtnText = ResourceUtil.getString(R.string.cancel)
        config.rightBtnText = ResourceUtil.getString(R.string.message_confirm)
        config.rightBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
            presenter.deleteMessage(messageEntity.objectId)
            dialog.dismiss()
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(220)
                .setAccessPointDesc("删除消息—二次确认弹窗—按钮点击")
                .setExtInt1(1)
                .report()
        }
        config.leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(220)
                .setAccessPointDesc("删除消息—二次确认弹窗—按钮点击")
                .setExtInt1(2)
                .report()
        }
        ZADialogUtils.createDialog(config).show()
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(219)
            .setAccessPointDesc("删除消息—二次确认弹窗—曝光次数")
            .setExtInt1(if (isInitiative) 4 else 3)
            .report()
    }

    /**
     * Redraws the whole list rather than single rows; every data update in this class goes through
     * here.
     */
    override fun onDataChanged() {
        swipe_rv.getAdapter()?.notifyDataSetChanged()
    }

    /**
     * After a successful praise: a toast, a list redraw, then the chat with that user.
     */
    override fun showPraiseMessage(curMsg: MessageEntity) {
        showToast(R.string.have_added_friend)
        onDataChanged()
        openChat(curMsg)
    }

    override fun removeMessage(position: Long) {
        onDataChanged()
    }

    override fun showUnreadCount(unreadCountEntity: UnreadCntEntity?) {
        //nothing to do
    }

    /**
     * A null or empty item list does nothing. Otherwise it removes only the last entry whose
     * objectId matches. Example: with two entries for id 7, one of them stays.
     */
    private fun removeMessageById(objectId:Long){
        presenter.items?.let {
            if(ZAUtils.isCollectionEmpty(it))return
            val resultList = it.filter {
                it?.objectId == objectId
            }
            if(resultList.isNotEmpty()){
                val messageEntity = resultList.last()
                presenter.items.remove(messageEntity)
                onDataChanged()
            }
        }
    }

    private fun openChat(messageEntity: MessageEntity?) {
        // Throws if messageEntity is null; passes source 4 for "my praise" and 5 for "praise me".
        ActivitySwitchUtils.openP2PChat(messageEntity!!.objectId,
            if (isInitiative) 4 else 5,
            messageEntity.avatar, messageEntity.nickname)
    }

    private fun registerPayReceiver(context: Activity?) {
        payReceiverContext = context
        // A null context skips registration and leaves payReceiverContext null, so
        // unregisterPayReceiver then does nothing.
        if (payReceiverContext == null)
            return
        val intentFilter = IntentFilter()
        intentFilter.addAction("pay_success_vip")
        // Listens only for "pay_success_vip", and only on app-local broadcasts.
        LocalBroadcastManager.getInstance(payReceiverContext!!).registerReceiver(broadcastReceiver!!, intentFilter)
    }

    private fun unregisterPayReceiver() {
        if (payReceiverContext != null) {
            LocalBroadcastManager.getInstance(payReceiverContext!!).unregisterReceiver(broadcastReceiver!!)
        }
        // Cleared after unregistering; a second unregister call with a context set would throw on
        // the !!.
        broadcastReceiver = null
    }
}
