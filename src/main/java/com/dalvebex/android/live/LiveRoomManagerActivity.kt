/*
 * Shows the current user's room managers in a pull-to-refresh list and lets the user revoke one. A
 * refresh calls the presenter with the user id read in init. The presenter answers through
 * showRoomManagerList, showFailure or showRoomManager, which update the adapter and stop the
 * refresh indicator. Tapping a row opens that user's profile, and tapping its cancel button asks
 * for confirmation before the presenter is asked to revoke.
 */
package com.dalvebex.android.live

import android.content.DialogInterface
import android.view.View

import com.dalvebex.android.common.entity.ResultEntity
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.live.adapter.LiveRoomManagerAdapter
import com.dalvebex.android.live.entity.RoomManagerEntity
import com.dalvebex.android.live.presenter.RoomManagerPresenter
import com.dalvebex.android.live.presenter.RoomManagerView
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView

/**
 * 直播间管理员列表
 */
class LiveRoomManagerActivity : BaseWhiteTitleActivity(), OnLoadListener, RoomManagerView {

    private lateinit var mRecyclerView: XRecyclerView
    private val mAdapter: LiveRoomManagerAdapter by lazy {
        LiveRoomManagerAdapter().apply {
            onItemClickListener = object : OnItemClickListener<RoomManagerEntity> {
                override fun onItemClick(v: View, item: RoomManagerEntity) {
                    ActivitySwitchUtils.openOtherProfileSimple(item.userId, item.userSid, 19)
                }

            }
            cancelClickListener = View.OnClickListener {
                // The cancel button's tag must carry its RoomManagerEntity; a tag of any other
                // type makes this cast throw.
                showCancelDialog(it.tag as RoomManagerEntity)
            }
        }
    }

    private lateinit var mPresenter: RoomManagerPresenter
    /**
     * Stays zero until init reads the signed-in user's id, which is then sent with both the list
     * request and the revoke request.
     */
    private var userId: Long = 0

    override fun init() {
        super.init()
        showTitleBarBottomLine()
        setTitle(R.string.room_manager)
        userId = AccountManager.getInstance().userId
    }

    override fun showFailure(errorCode: String?, errorMessage: String?) {
        // Items already shown are kept; only the empty state is recomputed and the refresh
        // indicator stopped.
        mAdapter.updateEmptyState()
        mAdapter.notifyDataSetChanged()
        mRecyclerView.refreshComplete()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_room_manager
    }

    override fun findViews() {
        mRecyclerView = find(R.id.recycler_view)
    }

    override fun initViewData() {
        // The presenter is created before autoRefresh because onRefresh reads this lateinit field
        // and would throw if it were still unset.
        mPresenter = RoomManagerPresenter(this)
        mRecyclerView.autoRefresh(true, true)

        // extInt1 falls back to 2 when the intent is null or has no "source" extra.
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(226).setAccessPointDesc("房间管理员入口点击")
            .setExtInt1(intent?.getIntExtra("source", 2) ?: 2)
            .report()
    }

    override fun bindListener() {
        mRecyclerView.layoutManager = FixOOBLinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // Loading more is turned off, so the whole list arrives through onRefresh and onLoadMore
        // has nothing to do.
        mRecyclerView.setLoadingMoreEnabled(false)
        mRecyclerView.setOnLoadingListener(this)
    }

    override fun onLoadMore() {
    }

    private fun showCancelDialog(manager: RoomManagerEntity) {
        // The revoke request is sent only from the confirm button, which also dismisses the
        // dialog. The row leaves the list only when showRoomManager is later called.
        ZADialogUtils.createDialog(
            DialogConfig(
                context,
                "",
                getString(R.string.is_cancel_manager_tip),
                getString(R.string.cancel),
                "",
                getString(R.string.sure),
                "",
                null,
                DialogInterface.OnClickListener { dialog, _ ->
                    mPresenter.cancelRoomManager(userId, manager)
                    dialog.dismiss()
                },
                null
            )
        )
            .show()
        // This report is sent when the dialog opens, whether or not the user goes on to confirm.
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(227).setAccessPointDesc("房间管理员-取消管理员点击")
            .setExtString2(manager.userId.toString()).report()
    }

    override fun showRoomManagerList(data: ResultEntity<RoomManagerEntity>) {
        mAdapter.replaceItems(data.list)
        mAdapter.notifyDataSetChanged()
        mRecyclerView.refreshComplete()
    }

    override fun showRoomManager(target: RoomManagerEntity) {
        // The row to remove is matched by equals on the entity, and the empty view is switched on
        // once the last manager is gone.
        mAdapter.items.remove(target)
        mAdapter.showEmpty = mAdapter.items.isEmpty()
        mAdapter.notifyDataSetChanged()
    }

    override fun onRefresh() {
        mPresenter.fetchRoomManagerList(userId)
    }
}
