/*
 * Shows a full-screen popup that slides in from the right and lists shortcut entrances in a grid
 * that can be pulled to refresh and loads more when scrolled down. Callers show or hide it through
 * updateVisibility, which records the visibility and source, reports an exposure event, and asks
 * ShortcutEntrancePresenter for the first page. The presenter sends results back through
 * showShortcutEntrance, which either replaces or appends to the adapter's list. Item clicks and
 * the limit signal go to the ShortcutCallback set by setCallback, and onDismiss keeps the showing
 * flag in step with the window.
 */
package com.dalvebex.android.live.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.ShortcutEntranceAdapter
import com.dalvebex.android.live.entity.ShortcutEntranceData
import com.dalvebex.android.live.presenter.ShortcutEntrancePresenter
import com.dalvebex.android.live.view.ShortcutEntranceView
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.trello.rxlifecycle3.LifecycleProvider
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 快捷入口弹窗
 */
class ShortcutEntranceWindow(
    activity: Activity?,
    private val userId: Long
) : BasePopupWindow(activity, false, true, null),
    ShortcutEntranceView {
    private lateinit var mRootView: FrameLayout
    private lateinit var mContentView: GestureLinearLayout
    private lateinit var mRecyclerView: DragRecyclerView
    private lateinit var mTvTitle: TextView

    private lateinit var mAdapter: ShortcutEntranceAdapter
    private lateinit var mPresenter: ShortcutEntrancePresenter
    private var callback: ShortcutCallback? = null

    /**
     * Set by updateVisibility and cleared in onDismiss, so isShortcutShown reports false after any
     * kind of dismissal.
     */
    private var showing = false
    /**
     * Saved on each updateVisibility call and passed with every item click, so clicks report the
     * source of the latest show.
     */
    private var source = 0

    override fun getPopupWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPopupHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_live_shortcut_entrance
    }

    /**
     * Fills the lateinit fields, so it must run before updateVisibility, refreshEntrances or a
     * presenter result, or Kotlin throws UninitializedPropertyAccessException.
     */
    override fun initViews() {
        mRootView = findView(R.id.root_layout)
        mContentView = findView(R.id.layout_shortcut)

        mRecyclerView = findView(R.id.recycler_view)
        mTvTitle = findView(R.id.tv_title)
        // The title string is formatted with a pronoun chosen from the gender code of the current
        // account.
        mTvTitle.text = context.getString(
            R.string.shortcut_title_txt,
            GenderUtils.getPronoun(GenderUtils.getGenderCode(AccountManager.getInstance().gender))
        )

        // Tapping the root layout or flinging the content panel to the right closes the window.
        mRootView.onClick { dismiss() }
        mContentView.onFlingRight = {
            dismiss()
        }

        // Header and footer text are restyled only when they are the Classics types, and other
        // header or footer types are left as they are.
        val refreshHeader = mRecyclerView.refreshHeader
        if (refreshHeader is ClassicsHeader) {
            val textView = refreshHeader.findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)
            textView.setTextColor(ContextCompat.getColor(refreshHeader.context, R.color.white_60))
            textView.setTextSize(12f)
        }
        val refreshFooter = mRecyclerView.refreshFooter
        if (refreshFooter is ClassicsFooter) {
            val textView = refreshFooter.findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)
            textView.setTextColor(ContextCompat.getColor(refreshFooter.context, R.color.white_60))
            textView.setTextSize(12f)
        }

        // The grid has two columns: an item of type -1 fills a whole row, and other items sit two
        // to a row.
        val layoutManager = FixOOBGridLayoutManager(context, 2)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Items of view type -1 take the whole row
            override fun getSpanSize(position: Int): Int {
                return if (mAdapter.getItemViewType(position) == -1) 2 else 1
            }
        })
        mRecyclerView.setLayoutManager(layoutManager)
        // Pull-to-refresh reloads from the first page, and scrolling to the end appends the next
        // page.
        mRecyclerView.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                refreshEntrances()
            }

            override fun onLoadMore() {
                loadMoreEntrances()
            }
        })

        val contentBg =
            UniversalDrawableFactory.createStateless().shape(1)
                .radius(10f.dp2Px(), 0, 0, 0)
                .colorFill(Color.parseColor("#E61C143C"))
        contentBg.asBackground(mContentView)

        // The presenter gets this window as its view, and results come back through
        // showShortcutEntrance.
        mPresenter = ShortcutEntrancePresenter(this)
        mAdapter = ShortcutEntranceAdapter()
        mAdapter.setClickListener(object : ShortcutEntranceAdapter.OnShortcutEntranceClickListener {
            override fun onItemClick(
                entrance: ShortcutEntranceData.ShortcutEntrance,
                position: Int
            ) {
                callback?.onEntranceClick(entrance, position, source)
            }
        })
        mRecyclerView.setAdapter(mAdapter)
    }

    /**
     * An exposure event is reported on every show, even if the window is already showing. When
     * hiding, dismiss runs only if the context is still alive. With a dead context, only the
     * showing flag and source change.
     */
    fun updateVisibility(showing: Boolean, source: Int) {
        this.showing = showing
        this.source = source
        if (showing) {
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(136)
                .setAccessPointDesc("直播间快捷入口曝光人数/次数")
                .report()
        }
        when {
            showing -> {
                showWindow()
                refreshEntrances()
            }
            ZAUtils.isContextAlive(context) -> {
                dismiss()
            }
        }
    }

    fun isShortcutShown(): Boolean {
        return showing
    }

    /**
     * Assumes the context is an Activity and anchors the popup at the top-end corner of its decor
     * view. The list is then scrolled back to the first item.
     */
    private fun showWindow() {
        if (animationStyle != R.style.RightPopupWindow) {
            animationStyle = R.style.RightPopupWindow
        }
        showAtLocation((context as Activity).window.decorView, Gravity.TOP or Gravity.END, 0, 0)
        mRecyclerView.getRecyclerView().scrollToPosition(0)
    }

    /**
     * An empty id string requests the first page. Load more is turned back on because an earlier
     * empty page may have turned it off.
     */
    fun refreshEntrances() {
        mPresenter.loadEntrance(userId, "")
        mRecyclerView.setLoadMoreEnable(true)
    }

    /**
     * Sends the anchor ids already shown, joined by commas. For example, anchors 11 and 12 give
     * "11,12". A null list sends an empty string, the same request as a refresh.
     */
    private fun loadMoreEntrances() {
        val ids = mAdapter.entrances?.map { it.anchorId }?.joinToString(",")
        mPresenter.loadEntrance(userId, ids ?: "")
    }

    /**
     * The footer is reset first, so a null result still ends the loading state.
     */
    override fun showShortcutEntrance(data: ShortcutEntranceData?, refresh: Boolean) {
        mRecyclerView.resetFooterState()
        if (data == null) {
            return
        }
        // A refresh replaces the list. If it holds more than two entrances, onLimitReached is
        // called before the list is set. For example, 3 entrances trigger it and 2 do not.
        if (refresh) {
            val entrances = data.quickEntryInfos
            if (entrances != null && entrances.size > 2) {
                callback?.onLimitReached()
            }
            mAdapter.setEntrances(data.quickEntryInfos)
        } else {
            // An empty or null load-more page turns off further loading and returns without
            // notifying the adapter. Otherwise the entrances are added to the adapter's existing
            // list.
            val entrances = data.quickEntryInfos
            if (entrances == null || entrances.isEmpty()) {
                mRecyclerView.setLoadMoreEnable(false)
                return
            }
            mAdapter.entrances.addAll(entrances)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun showShortcutAction(errorCode: String?, errorMsg: String?) {
    }

    /**
     * Every dismissal path ends here, whether it is a tap, a fling or updateVisibility.
     */
    override fun onDismiss() {
        super.onDismiss()
        showing = false
    }

    override fun getContext(): Context {
        return super.getContext()
    }

    /**
     * Returns null when the context is not a BaseActivity.
     */
    override fun getLifecycleProvider(): LifecycleProvider<*>? {
        return context as? BaseActivity
    }

    fun setCallback(callback: ShortcutCallback?) {
        this.callback = callback
    }

    /**
     * Implemented by the owner to handle entrance clicks, which arrive with position and source,
     * and the limit signal from a refresh.
     */
    interface ShortcutCallback {
        fun onEntranceClick(
            entrance: ShortcutEntranceData.ShortcutEntrance,
            position: Int,
            source: Int
        )

        fun onLimitReached()
    }

    companion object
}
