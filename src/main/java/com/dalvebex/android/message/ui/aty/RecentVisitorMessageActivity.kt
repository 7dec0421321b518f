/*
 * Shows a paged list of recent visitors and, when the account has neither auto-match enabled nor
 * an email bound, covers the list with a blurred lock panel once the visitor count reaches four.
 * Both first loads and load-more calls ask the presenter for pages of 20, and results come back
 * through onVisitorsLoaded. A refresh either shows an empty placeholder or checks whether to lock.
 * A local broadcast receiver is created and registered in initViewAndData and released in
 * onDestroy. When a pay_success_vip broadcast arrives, the receiver calls onPayVipSuccess, which
 * removes the lock.
 */
package com.dalvebex.android.message.ui.aty

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.BitmapBlurUtils
import com.dalvebex.android.common.widget.recycler_view.layoutmanager.ScrollableLinearLayoutManager
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.message.R
import com.dalvebex.android.message.contract.IMessageContract
import com.dalvebex.android.message.contract.MessagePresenter
import com.dalvebex.android.message.model.bean.IMessage
import com.dalvebex.android.message.model.bean.IMessageEmpty
import com.dalvebex.android.message.model.bean.RecentVistorMessageVO
import com.dalvebex.android.message.view.adapter.RecentVisitorMessageAdapter
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils

import me.yintaibing.universaldrawable.view.UniversalDrawableButton

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class RecentVisitorMessageActivity : BasicRecyclerViewMessageActivity<MessagePresenter, IMessage>(), IMessageContract.IRecentVisitorMessageView {
    var activityContext: Context? = null
    var receiver: RecentVisitorMessageReceiver? = null
    private val mAdapter: RecentVisitorMessageAdapter by lazy { RecentVisitorMessageAdapter(hostActivity) }
    /**
     * One shared instance, so that removeItem can find the same object that an empty refresh
     * added.
     */
    private val mMessageEmpty: IMessageEmpty by lazy { IMessageEmpty("当前还没有人看过你哦~\n马上相亲，认识更多异性") }

    override fun showVisitorError(errorCode: String?) {
        if ("-9803012" == errorCode) {

        }
    }

    override fun getAdapter(): MultiRvAdapter<IMessage> {
        return mAdapter
    }

    /**
     * Paging stays off while locked, so a locked account only gets the first page behind the
     * panel.
     */
    override fun isLoadMoreEnabled() = !isLocked

    /**
     * Visitors are locked unless the account has a membership or a bound email, as at the 最近来访 row.
     */
    val isLocked: Boolean
        get() = !AccountManager.getInstance().isAutoMatchEnabled() && !AccountManager.getInstance().isEmailBound()

    override fun initBundle(bundle: Bundle?) {
        // Both load methods call through this presenter.
        presenter = MessagePresenter()
    }

    override fun initViewAndData() {
        super.initViewAndData()
        // This must run before registerPayReceiver, which registers nothing while receiver is
        // null.
        receiver = RecentVisitorMessageReceiver(this)
        registerPayReceiver(this)
        showTitleBarBottomLine()
        titleBar.setTitleText(getString(R.string.label_recent_visitor))
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(26)
                .setAccessPointDesc("“最近访客”二级页面曝光量")
                .report()
    }

    override fun loadData(pageIndex: Int) {
        presenter.getRecentVisitorMessage(pageIndex, 20, 2)
    }

    override fun loadMoreData(pageIndex: Int) {
        presenter.getRecentVisitorMessage(pageIndex, 20, 2)
    }

    override fun onVisitorsLoaded(refresh: Boolean, datas: RecentVistorMessageVO, hasMore: Boolean) {
        val list = datas.list
        // The placeholder and the lock check run only on refresh; later pages are appended without
        // either.
        if (refresh) {
            addAll(list)
            if (list.isEmpty()) {
                addItem(mMessageEmpty)
            } else {
                removeItem(mMessageEmpty)
                // datas.count is the total visitor count, not the page size, so a first page of 20
                // with a count of 3 still stays unlocked.
                showLockLayout(datas.count)
            }
            // The argument 2 matches the third argument passed to getRecentVisitorMessage.
            EventBus.getDefault().post(Events.UpdateMessageListUnreadCountEvent(2))
        } else {
            addToListAndNotify(list)
        }
        setHasMore(hasMore)
    }

    fun showLockLayout(nVisitorCount: Long) {
        // Both panels are hidden first so that each refresh starts from the unlocked state. Once
        // the stub has been made visible it is replaced in the layout and its id lookup returns
        // null, which is why the safe calls are used.
        findViewById<ViewStub>(R.id.view_stub_lock_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_lock)?.visibility = View.GONE
        if (!isLocked) return
        if (nVisitorCount < 4) return
        // Locking turns off pull-to-refresh and scrolling so the covered list cannot be moved;
        // onPayVipSuccess turns both back on.
        findViewById<DragRecyclerView>(R.id.swipe_rv).setRefreshEnable(false)
        (findViewById<DragRecyclerView>(R.id.swipe_rv).getLayoutManager() as ScrollableLinearLayoutManager).setScrollable(false)

        findViewById<ViewStub>(R.id.view_stub_lock_layout)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_lock)?.visibility = View.VISIBLE
        // A count of 12000 shows as "9999+", while 42 shows as "42".
        val formatVisitorCount = if (nVisitorCount > 9999) {
            "9999+"
        } else {
            nVisitorCount.toString()
        }
        findViewById<TextView>(R.id.tv_lock_tips).text = getString(R.string.recent_visitor_lock_tips, formatVisitorCount)
        findViewById<UniversalDrawableButton>(R.id.btn_buy_vip).onClick {
            ToastUtils.showToast(this@RecentVisitorMessageActivity, R.string.view_visitor_intercept)
            // OrderSource is set before the pay page opens.
            OrderSource.sourceCode = 20010
            //直接打开支付页面
            ActivitySwitchUtils.openPayVipIfNeeded()
        }
        // The blur runs 100 ms later on the list's message queue. It uses 0 and 225 dp converted
        // to pixels, and the callback sets the resulting bitmap as the lock panel's background.
        findViewById<DragRecyclerView>(R.id.swipe_rv).postDelayed({
            BitmapBlurUtils.blurView(findViewById<DragRecyclerView>(R.id.swipe_rv), 0, DensityUtils.dp2px(BaseApplication.getContext(), 225f)) {
                findViewById<LinearLayout>(R.id.layout_lock)?.background = BitmapDrawable(BaseApplication.getContext().resources, it)
            }
        }, 100)
    }

    fun registerPayReceiver(activity: Activity) {
        activityContext = activity
        if (activityContext == null) return
        val filter = IntentFilter()
        filter.addAction("pay_success_vip")
        // Only the action pay_success_vip is filtered, and it is delivered through the local
        // broadcast manager rather than the system-wide one.
        receiver?.let { LocalBroadcastManager.getInstance(activityContext!!).registerReceiver(it, filter) }
    }

    fun unregisterPayReceiver(target: Any?) {
        // Unregistering only happens when a context was stored. Nulling the receiver afterwards
        // makes any later call do nothing.
        if (activityContext != null) {
            receiver?.let { LocalBroadcastManager.getInstance(activityContext!!).unregisterReceiver(it) }
        }
        receiver = null
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterPayReceiver(this)
    }

    /**
     * 支付成功的回调
     */
    fun onPayVipSuccess() {
        // This reverses showLockLayout by hiding the panel and restoring refresh and scrolling.
        // Load-more still depends on isLocked, which reads the account state.
        findViewById<ViewStub>(R.id.view_stub_lock_layout)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout_lock)?.visibility = View.GONE
        findViewById<DragRecyclerView>(R.id.swipe_rv).setRefreshEnable(true)
        (findViewById<DragRecyclerView>(R.id.swipe_rv).getLayoutManager() as ScrollableLinearLayoutManager).setScrollable(true)
    }

}
