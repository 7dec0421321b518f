/*
 * Abstract top bar for a live room. Each subclass supplies layoutId; the init block inflates it,
 * looks up the close button, anchor nickname, audience list, more button and debug IM button, and
 * sends their clicks through onClick to HeaderCallback. bindAnchor stores the anchor id that the
 * noble tip's click later opens, and updateAudience fills the horizontal audience list. Each
 * updateAudience call may schedule a one-time promotion popup: showNobleTip posts ShowNobleTipTask
 * after 5 s, that task shows the popup and posts DismissNobleTipTask for another 5 s, and
 * detaching from the window cancels both tasks and closes the popup.
 */
package com.dalvebex.android.live.header

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.CancelableTask
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ViewUtils
import com.dalvebex.android.common.utils.ext.dp5
import com.dalvebex.android.common.widget.TriangleDrawable
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.HeaderUserAdapter
import com.dalvebex.android.live.entity.LiveUser
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

abstract class BaseHeader : ConstraintLayout, Header, View.OnClickListener {

    /**
     * Target of every header click; while it is null the clicks do nothing.
     */
    var mCallback: HeaderCallback? = null
    /**
     * Holds a non-null type, so the inflated layout must contain iv_close.
     */
    var mIvClose: ImageView
    var mTvAnchorNickname: TextView? = null
    var mAnchorId: Long = 0
    private var imButton: TextView? = null
    var mTvMore: TextView? = null
    /**
     * Holds a non-null type, so the layout must contain recycler_view.
     */
    var mRecyclerView: RecyclerView
    /**
     * Must be set by a subclass before updateAudience, which does nothing to the list while this
     * is null.
     */
    var mAudienceAdapter: HeaderUserAdapter<*>? = null
    /**
     * This class never assigns it, so clicks only match it once it has been set from outside.
     */
    var mTvAnchorRightIcon: TextView? = null
    /**
     * In-memory guard that stops this instance from scheduling the tip twice; the persisted
     * preference guards across instances.
     */
    private var nobleTipShown: Boolean = false
    private var showNobleTipTask: ShowNobleTipTask? = null
    private var dismissNobleTipTask: DismissNobleTipTask? = null
    private var nobleTipWindow: PopupWindow? = null

    /**
     * Read in the init block during base-class construction, before subclass properties are
     * initialized. An override backed by a stored initializer would still read 0 there, so it
     * needs a getter.
     */
    abstract val layoutId: Int

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        View.inflate(context, layoutId, this)
        mIvClose = findViewById(R.id.iv_close)
        mTvAnchorNickname = findViewById(R.id.tv_anchor_nickname)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvMore = findViewById(R.id.tv_header_more)
        imButton = findViewById(R.id.tv_im)
        // Lays the audience out horizontally.
        mRecyclerView.layoutManager = FixOOBLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        //添加间隔
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                var left = 0
                // Only items after the first get a 4dp left gap. Position 0 gets offset 0 and
                // positions 1, 2 and so on each get 4dp, so the spacing sits between avatars and
                // not before the first one.
                if (parent.getChildAdapterPosition(view) > 0) {
                    left = DensityUtils.dp2px(parent.context, 4f)
                }
                outRect.left = left
            }

        })
        mIvClose.setOnClickListener(this)
        mTvAnchorNickname?.setOnClickListener(this)
        mTvMore?.setOnClickListener(this)

        // The switch is reset to false on each construction, so the read below always sees false
        // and the button starts with the label used for the off state.
        PreferenceUtil.saveValue(BaseApplication.getAppContext(), "IM_INTERCEPTER_SWITCH", false)
        if (PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "LOG_SWITCH", false)) {
            imButton?.visibility = View.VISIBLE
            val isIMOn = PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "IM_INTERCEPTER_SWITCH", false)
            imButton?.text = if (isIMOn) "取消IM拦截" else "IM拦截"
            imButton?.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    // Reads the old value, stores its inverse, and picks the label from the old
                    // value. Example: old false gives stored true and the cancel label.
                    val isIMOff = PreferenceUtil.getBoolean(BaseApplication.getAppContext(), "IM_INTERCEPTER_SWITCH", false)
                    PreferenceUtil.saveValue(BaseApplication.getAppContext(), "IM_INTERCEPTER_SWITCH", !isIMOff)
                    imButton?.text = if (isIMOff) "IM拦截" else "取消IM拦截"
                }
            })
        }
    }

    override fun onClick(view: View?) {
        view ?: return
        if (view == mIvClose) {
            mCallback?.onHeaderHide()
        } else if (view == mTvAnchorNickname) {
            mCallback?.onHeaderShow()
        } else if (view == mTvAnchorRightIcon) {
            // The tag stored by setAnchorRightIcon is cast to Int, so setAnchorRightIcon must run
            // before this view can be clicked.
            mCallback?.onHeaderTabSelected(mTvAnchorRightIcon?.getTag(R.id.view_tag_0) as Int)
        } else if (view == mTvMore) {
            mCallback?.onHeaderClick()
        }
    }

    /**
     * Drops a queued tip and closes any open popup, so neither outlives the view's window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelShowNobleTipTask()
        dismissNobleTip()
    }

    /**
     * Cancels the task and also removes it from this view's queue, then clears the reference.
     */
    fun cancelShowNobleTipTask() {
        showNobleTipTask?.cancel()
        removeCallbacks(showNobleTipTask)
        showNobleTipTask = null
    }

    open fun setAnchorRightIcon(tag: Int) {
        mTvAnchorRightIcon?.setTag(R.id.view_tag_0, tag)
    }

    open fun setCallback(callback: HeaderCallback) {
        mCallback = callback
    }

    /**
     * Shows the tip only in matchmaker rooms, and only once: first the instance flag is checked,
     * then the persisted preference. The flag is set as soon as the task is posted, but the
     * preference is written only when the popup actually appears. A task cancelled before it runs
     * therefore lets a later instance try again.
     */
    private fun showNobleTip() {
        if (!LiveType.isMatchmakerRoom(LiveType.currentType)) {
            return
        }
        if (nobleTipShown) {
            //已弹过Tip
            return
        }
        nobleTipShown = PreferenceUtil.getBoolean(context,
            "live_room_header_noble_tip", false)
        if (nobleTipShown) {
            return
        }
        showNobleTipTask = ShowNobleTipTask().apply {
            postDelayed(this, 5000)
        }
        nobleTipShown = true
    }

    /**
     * Safe to call repeatedly: each reference is cleared after use, so a second call finds nulls.
     */
    private fun dismissNobleTip() {
        nobleTipWindow?.dismiss()
        nobleTipWindow = null
        dismissNobleTipTask?.cancel()
        removeCallbacks(dismissNobleTipTask)
        dismissNobleTipTask = null
    }

    /**
     * The unchecked cast assumes the items are BaseUserInfoEntity. On the first call the adapter
     * is attached to the list; later calls only notify it of the change.
     */
    open fun updateAudience(audience: List<Any>?) {
        mAudienceAdapter?.apply {
            @Suppress("UNCHECKED_CAST")
            (this as HeaderUserAdapter<BaseUserInfoEntity>).setItems(audience as List<BaseUserInfoEntity>?)
            if (mRecyclerView.adapter == null) {
                mRecyclerView.adapter = this
            } else {
                notifyDataSetChanged()
            }
        }
        // The more button is shown whenever the audience is updated, even with a null or empty
        // list.
        mTvMore?.visibility = View.VISIBLE
        showNobleTip()
    }

    open fun bindAnchor(anchor: LiveUser) {
        mTvAnchorNickname?.text = anchor.nickname
        mAnchorId = anchor.userId
    }

    /**
     * Forwards the clicked view's tag only when it is a BaseUserInfoEntity; any other tag is
     * ignored.
     */
    fun onUserTagClicked(view: View) {
        val tag = view.getTag(R.id.view_tag_0)
        if ((tag != null) && (tag is BaseUserInfoEntity)) {
            mCallback?.onUserInfoLoaded(tag)
        }
    }

    /**
     *
     * 首发贵族显示提示的Task
     *
     */
    private inner class ShowNobleTipTask : CancelableTask() {
        override fun execute() {
            // Returns before the preference is written, so without mTvMore the tip stays eligible.
            val anchor = mTvMore ?: return
            val view =
                LayoutInflater.from(context).inflate(R.layout.layout_noble_promote_tip_live_room_header, this@BaseHeader,
                    false)
            view.findViewById<View>(R.id.iv_arrow).background =
                TriangleDrawable(ContextCompat.getColor(context, R.color.color_ff2475),
                    49)
            // A tap closes the tip, sets OrderSource.sourceCode, opens the noble page for the
            // stored anchor id and reports the click.
            view.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View) {
                    dismissNobleTip()
                    OrderSource.sourceCode = 4002
                    ActivitySwitchUtils.openNobleDefault(mAnchorId)

                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(458)
                        .setAccessPointDesc("首发贵族特权气泡点击")
                        .report()
                }
            })

            nobleTipWindow = PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                animationStyle = R.style.FadeInOut200PopupWindow
            }
            // The popup is anchored to mTvMore; without that view no tip is shown.
            ViewUtils.showPopupWindow(nobleTipWindow!!, anchor,
                intArrayOf(Gravity.END, Gravity.END),
                intArrayOf(Gravity.TOP, Gravity.BOTTOM),
                0, dp5)
            // The popup closes itself 5 s after showing unless the view is detached first.
            dismissNobleTipTask = DismissNobleTipTask()
            postDelayed(dismissNobleTipTask, 5000)
            // The task has already run; this clears the reference so cancelShowNobleTipTask finds
            // nothing to cancel.
            removeCallbacks(this)
            showNobleTipTask = null

            // Persisting the flag stops later header instances from showing the tip again.
            PreferenceUtil.saveValue(context, "live_room_header_noble_tip", true)

            // 埋点
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(457)
                .setAccessPointDesc("首发贵族特权气泡曝光")
                .report()
        }
    }

    /**
     *
     * 消失贵族Tip的task
     *
     */
    private inner class DismissNobleTipTask : CancelableTask() {
        override fun execute() {
            dismissNobleTip()
        }
    }
}
