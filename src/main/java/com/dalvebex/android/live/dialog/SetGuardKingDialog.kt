/*
 * Shows a bottom dialog in which the user picks a guard king for the user passed in, under the
 * given anchor. show() puts the anchor id and user into the fragment arguments, and initData reads
 * them back, sets the title and starts a forced refresh. onRefresh asks the presenter for
 * candidates, and the presenter answers through the SetGuardKingView callbacks: showGuardKingList
 * fills the adapter and preselects the first entry. The confirm button opens a second dialog, and
 * only its positive button sends the selection through the presenter; onSetFailed closes this
 * dialog.
 */
package com.dalvebex.android.live.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.widget.LengthControlEditText
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.live.R
import com.dalvebex.android.live.adapter.SetGuardKingAdapter
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.entity.SetGuardKingList
import com.dalvebex.android.live.presenter.GuardKingPresenter
import com.dalvebex.android.live.presenter.SetGuardKingView
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView
import me.yintaibing.universaldrawable.view.UniversalDrawableFrameLayout

/**
 * Acts as the list's load listener, so pull-to-refresh comes back here, and as the presenter's
 * view, so results come back here too.
 */
class SetGuardKingDialog : BaseDialogFragment(), OnLoadListener, SetGuardKingView {

    var anchorId: Long = 0
    lateinit var mUser: LiveUser
    /**
     * Reset in initData and set after the first non-empty list, so the exposure event fires at
     * most once per initData, however often the list refreshes.
     */
    var hasReported = false
    val presenter: GuardKingPresenter = GuardKingPresenter(this)

    /**
     * The net-error click forces the same refresh used at start-up; requireView means it only
     * works while the dialog's view exists.
     */
    private val mAdapter: SetGuardKingAdapter by lazy {
        SetGuardKingAdapter().apply {
            netErrorClickListener = View.OnClickListener {
                requireView().findViewById<XRecyclerView>(R.id.recycler_view)
                    .forceRefreshData(true, true)
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(activity: BaseActivity, anchorId: Long, user: LiveUser) {
            SetGuardKingDialog().apply {
                // These keys must match the ones read in initData.
                arguments = Bundle().also {
                    it.putLong("anchorId", anchorId)
                    it.putSerializable("user", user)
                }
            }.show(activity.supportFragmentManager)
        }
    }

    override fun getLayoutId() = R.layout.dialog_set_guard_king

    override fun initData() {
        // A missing key gives 0 from getLong, and the elvis covers null arguments.
        anchorId = arguments?.getLong("anchorId") ?: 0
        // mUser is lateinit and onRefresh reads it, so the dialog must be opened through show()
        // with a "user" argument.
        mUser = arguments?.getSerializable("user") as LiveUser
        // 设置标题
        var nickname = mUser.nickname
        val nickLength = LengthControlEditText.computeLength(nickname, true)
        // When the computed length is over 20, the excess (for example 26 - 20 = 6) is passed to
        // truncateToLength and "..." is appended.
        if (nickLength > 20) {
            nickname = LengthControlEditText.truncateToLength(nickname, nickLength - 20, true) + "..."
        }
        // The nickname replaces the %s placeholder in the title string and is coloured with
        // color_ff703c.
        requireView().findViewById<TextView>(R.id.tv_title).text = SpannedText(getString(R.string.set_guard_king_for)).replacePlaceholder(
            "%s", nickname, TextSpan().also {
            it.color = (ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_ff703c))
        }).build()
        // 开启刷新
        requireView().findViewById<XRecyclerView>(R.id.recycler_view).forceRefreshData(true, true)
        // Cleared so the list loaded for this initData can report its exposure once.
        hasReported = false
    }

    override fun getDialogHeight() = DensityUtils.dp2px(context, 334f)

    override fun getWindowAnimations() = R.style.BottomPopupWindow

    override fun showSuccess() {
        requireView().findViewById<XRecyclerView>(R.id.recycler_view).refreshComplete()
        mAdapter.updateEmptyState()
        mAdapter.notifyDataSetChanged()
        // The mask is shown only when the adapter holds items, the same rule as in
        // showGuardKingList.
        requireView().findViewById<UniversalDrawableFrameLayout>(R.id.layout_mask).visibility =
            if (mAdapter.items.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun onSetFailed() {
        dismissSafely()
    }

    override fun initView() {
        gravity = Gravity.BOTTOM
        // 列表
        val header =  ArrowRefreshHeader(context).apply {
            setProgressStyle(-1)
        }
        requireView().findViewById<XRecyclerView>(R.id.recycler_view).run {
            adapter = this@SetGuardKingDialog.mAdapter
            layoutManager = FixOOBLinearLayoutManager(context)
            // Load-more is off, which is why onLoadMore has no body; only refreshes load data.
            setLoadingMoreEnabled(false)
            setOnLoadingListener(this@SetGuardKingDialog)
            setRefreshHeader(header)
        }
    }

    override fun initListeners() {
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // With no selection a toast asks the user to choose; otherwise a confirmation names
            // the chosen user and the current user.
            mAdapter.selected?.let { newGuardKing ->
                // 展示确认弹窗
                ZADialogUtils.createDialog(DialogConfig(context, "",
                        getString(R.string.set_guard_king_confirm, newGuardKing.nickname, mUser.nickname),
                        getString(R.string.cancel), "", getString(R.string.sure), "", DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // 请求接口
                    presenter.setGuardKing(anchorId, mUser.userId, newGuardKing.userId)
                })).show()
            } ?: ToastUtils.showToast(context, R.string.plz_select_guard_king)
        }
    }

    override fun showGuardKingList(data: SetGuardKingList) {
        requireView().findViewById<XRecyclerView>(R.id.recycler_view).refreshComplete()
        mAdapter.run {
            // Cleared before the items are replaced, so a pick from an earlier list can't survive;
            // the first new item is then preselected, so OK works without a tap.
            selected = null
            details = data.conditions
            title = data.tip
            replaceItems(data.list)
            if (!items.isNullOrEmpty()) {
                selected = items[0]
            }
            notifyDataSetChanged()
        }
        requireView().findViewById<UniversalDrawableFrameLayout>(R.id.layout_mask).visibility =
                if (mAdapter.items.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Reports only when the list is non-empty and no report has been made since initData.
        if (!mAdapter.items.isNullOrEmpty() && !hasReported) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(129).setAccessPointDesc("设定守护国王列表曝光（非空）").report()
            hasReported = true
        }
    }

    override fun onLoadMore() {
    }

    override fun onRefresh() {
        // Each pull or forced refresh asks the presenter again, and the result arrives in
        // showGuardKingList.
        presenter.loadAvailableGuardKings(anchorId, mUser.userId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
