/*
 * Shows a bottom sheet that lists the users who can be recorded and lets the viewer invite one of
 * them. The dialog acts as the view for VideoRecordPresenter: initViews asks the presenter to load
 * the list, and the presenter answers through showRecordings, showEmpty or showError. The adapter
 * sends a row tap back through onRecordSelected, which asks the presenter to invite that row's
 * userId.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.live.R
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView

/**
 * 直播视频录制
 *
 */
class LiveVideoRecordDialog(context: Context, themeResId: Int) :
    BaseDialogWindow(context, themeResId),
    LiveVideoRecordAdapter.VideoRecordCallback,
    VideoRecordView {

    /**
     * Stays null until initViews creates it, so every use goes through ?. and does nothing before
     * then.
     */
    private var adapter: LiveVideoRecordAdapter? = null

    private var presenter: VideoRecordPresenter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_video_auth
    }

    /**
     * Presenter and adapter must be created first, because initListAndClose attaches the adapter
     * and loadRecords uses the presenter; with the order swapped, both null-safe calls would
     * silently skip.
     */
    override fun initViews() {
        presenter = VideoRecordPresenter(this)
        adapter = LiveVideoRecordAdapter(this)
        initListAndClose()
        boldTitle()
        loadRecords()

        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(472)
            .setAccessPointDesc("视频认证弹窗曝光（直播间内）")
            .setExtString2(LiveType.VOICE_LIVE)
            .report()
    }

    /**
     * 标题加粗
     */
    private fun boldTitle() {
        findViewById<TextView>(R.id.tv_title)?.paint?.isFakeBoldText = true
    }

    private fun loadRecords() {
        presenter?.loadRecordingList()
    }

    private fun initListAndClose() {
        // Tapping the adapter's network-error view retries the same full load.
        adapter?.netErrorClickListener = View.OnClickListener { loadRecords() }
        findViewById<XRecyclerView>(R.id.rv_list)?.apply {
            setAdapter(this@LiveVideoRecordDialog.adapter)
            layoutManager = FixOOBLinearLayoutManager(this@LiveVideoRecordDialog.context)
            // Paging and pull-to-refresh are both off, so the list only loads as a whole, either
            // at open or through the error retry.
            setLoadingMoreEnabled(false)
            setPullRefreshEnabled(false)
        }
        findViewById<ImageView>(R.id.iv_close)?.clickWithTrigger {
            dismiss()
        }
    }

    /**
     * The adapter's items are replaced, refreshComplete stops the list's loading indicator, and
     * notifyDataSetChanged redraws all rows.
     */
    override fun showRecordings(list: java.util.ArrayList<VideoRecordEntity.VideoRecord>?) {
        findViewById<XRecyclerView>(R.id.rv_list)?.apply {
            this@LiveVideoRecordDialog.adapter?.replaceItems(list)
            refreshComplete()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The adapter switches to its empty state instead of receiving items, and the list is then
     * finished and redrawn the same way.
     */
    override fun showEmpty() {
        findViewById<XRecyclerView>(R.id.rv_list)?.apply {
            this@LiveVideoRecordDialog.adapter?.updateEmptyState()
            refreshComplete()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * The dialog closes only while its context is still alive. The toast uses the application
     * context, so it still appears after dismissal. An empty or blank message shows no toast.
     */
    override fun showError(msg: String) {
        if (ZAUtils.isContextAlive(context)) {
            dismiss()
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), msg)
        }
    }

    /**
     * The invite uses the selected record's userId, and the click is reported after the request
     * has been handed to the presenter.
     */
    override fun onRecordSelected(videoRecord: VideoRecordEntity.VideoRecord) {
        presenter?.inviteRecord(videoRecord.userId)
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(473)
            .setAccessPointDesc("录制按钮点击")
            .report()
    }

    companion object {

        @JvmStatic
        fun show(activity: BaseActivity) {
            val dialog = LiveVideoRecordDialog(
                activity,
                R.style.CommonDialog_Fullscreen
            )
            dialog.showAtBottom()
        }
    }
}
