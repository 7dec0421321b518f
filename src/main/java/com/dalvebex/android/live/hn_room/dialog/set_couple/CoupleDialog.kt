/*
 * Shows a bottom sheet where the current user pairs a given live-room user with one of that user's
 * recommended matches, then confirms and submits the pair. show() puts the user into the fragment
 * arguments, and initData reads it back, fills the nickname and asks CoupleViewModel to load
 * recommendations for the current user and that target. The recommendList observer switches
 * between the empty layout and the filled list. The confirm button opens a second dialog whose
 * positive action calls buildCouple and closes this sheet once a success result arrives.
 */
package com.dalvebex.android.live.hn_room.dialog.set_couple

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.BaseLiveActivity
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.utils.MirUserManager
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

import kotlinx.android.synthetic.main.hn_couple_dialog_layout.*

class CoupleDialog : BaseDialogFragment() {

    // Assigned in initData from the "user" argument; the confirm click handler and the list
    // observer read it, so they rely on initData having run first.
    private lateinit var mUser: LiveUser
    // Holds the recommendation rows and the current selection that the confirm button reads
    // through selectedUser and selectedUserId.
    private val mAdapter: CoupleAdapter by lazy {
        CoupleAdapter()
    }
    private val mViewModel: CoupleViewModel by lazy {
        // Scoped to this fragment, so recommendList and coupleResult belong to this dialog
        // instance.
        ViewModelProviders.of(this).get(CoupleViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.hn_couple_dialog_layout

    override fun getWindowAnimations() = R.style.BottomPopupWindow

    // Fixed sheet height of 334dp, converted to pixels for the device density.
    override fun getDialogHeight() = DensityUtils.dp2px(context, 334f)

    override fun initView() {
        setGravity(Gravity.BOTTOM)
        recycler_view.layoutManager = FixOOBLinearLayoutManager(recycler_view.context)
        recycler_view.isNestedScrollingEnabled = false
        // Draws 1dp dividers in color_f4f4f4, inset 80dp on the left and 0 on the right, including
        // one after the last row.
        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(recycler_view.context)
                .color(ContextCompat.getColor(recycler_view.context, R.color.color_f4f4f4))
                .size(DensityUtils.dp2px(recycler_view.context, 1f))
                .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                    override fun dividerLeftMargin(position: Int, parent: RecyclerView?): Int {
                        return DensityUtils.dp2px(recycler_view.context, 80f)
                    }

                    override fun dividerRightMargin(position: Int, parent: RecyclerView?): Int {
                        return 0
                    }
                })
                .showLastDivider()
                .build())
        recycler_view.adapter = mAdapter
    }

    override fun initData() {
        // Relies on the dialog being created through show(), which stores the user under "user";
        // without that argument this non-null cast fails.
        mUser = arguments?.getSerializable("user") as LiveUser
        tv_nickname.text = mUser.nickname
        mViewModel.loadRecommendList(MirUserManager.getCurrentUser().userId, mUser.userId)
    }

    override fun initListeners() {
        btn_sure.clickWithTrigger {
            // Gender 0 puts mUser on the male side and the selected user on the female side; any
            // other value swaps them, e.g. gender 1 gives male = selected user and female = mUser.
            // The selection can be null, hence the safe calls on nickname.
            val male = if (mUser.gender == 0) mUser else mAdapter.selectedUser
            val female = if (mUser.gender == 0) mAdapter.selectedUser else mUser
            ZADialogUtils.createDialog(DialogConfig(context, "", getString(R.string.set_couple_confirm, male?.nickname, female?.nickname),
                    getString(R.string.cancel), "",
                    getString(R.string.sure), "",
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    },
                    DialogInterface.OnClickListener { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        // The partner is the adapter's selected id, the type is always 1 and the
                        // operator is the current user.
                        mViewModel.buildCouple(mUser.userId, mAdapter.selectedUserId, 1, MirUserManager.getCurrentUser().userId)
                            .observe(this@CoupleDialog, Observer {
                                // Only a success result dismisses the sheet; otherwise it stays
                                // open.
                                if (it?.status == Status.SUCCESS) {
                                    dismissSafely()
                                }
                            })
                    })).show()
        }

        mViewModel.recommendList.observe(this, Observer {
            // Null arrives both from an empty response and from the ViewModel's error path.
            if (it == null || it.isEmpty()) {
                layout_empty.visibility = View.VISIBLE
            } else {
                layout_empty.visibility = View.GONE
                // The confirm button is made visible only in this non-empty branch.
                btn_sure.visibility = View.VISIBLE
                mAdapter.setUsers(it)

                // Sends an exposure report each time a non-empty list is delivered, with the
                // target user's id as the extra string.
                AccessPointReporter.create().setResourceKey("interestingdate")
                        .setAccessPoint(74).setAccessPointDesc("直播间-红娘视角-锁定情侣列表曝光（非空）").setExtString2(mUser.userId.toString()).report()
            }
        })
    }

    companion object {
        @JvmStatic
        fun show(activity: BaseLiveActivity<*, *, *>, user: LiveUser) {
            // The only place in this code that sets the arguments initData reads.
            val couple = CoupleDialog()
            val bundle = Bundle()
            bundle.putSerializable("user", user)
            couple.arguments = bundle
            couple.show(activity.supportFragmentManager)
        }
    }
}
