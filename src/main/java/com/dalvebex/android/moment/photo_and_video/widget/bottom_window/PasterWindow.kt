/*
 * Shows the pasters as a horizontal list in a bottom popup and keeps the chosen paster's name in
 * the shared view model's contentText. setMode asks PasterManager for the list. When the list
 * arrives, the adapter is filled, this window is registered as the adapter's callback, and the
 * saved paster is selected again. Picking a paster writes its name back to contentText, and
 * selectSavedPaster reads that value the next time the list loads, so the two are linked only
 * through that shared value.
 */
package com.dalvebex.android.moment.photo_and_video.widget.bottom_window

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.shortvideo.adapter.PasterAdapter
import com.dalvebex.android.common.shortvideo.entity.PasterItem
import com.dalvebex.android.common.shortvideo.manger.PasterManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.web.h5.BaseHtmlActivity
import com.dalvebex.android.moment.R
import com.talreren.base.util.StringUtils

class PasterWindow(activity: FragmentActivity) : PhotoAndVideoBaseWindow(activity), View.OnClickListener,
    PasterAdapter.OnPasterCallBack {


    override fun setMode(mode: Int) {
        super.setMode(mode)
        // The layout manager is attached before the list request, so the RecyclerView already
        // scrolls horizontally when the adapter is set in the callback.
        recyclerView?.layoutManager = mLinearLayoutManager
        PasterManager.getPasterList(object : Callback<ArrayList<PasterItem>>() {
            override fun onNext(data: ArrayList<PasterItem>?) {
                mPasterList = data!!
                mPasterAdapter.setItems(mPasterList)
                // The callback is registered before the adapter is attached, so selection and
                // position events from the adapter reach onPasterSelected and onPositionChanged.
                mPasterAdapter.onPasterCallBack = this@PasterWindow
                recyclerView?.adapter = mPasterAdapter
                // This runs only after mPasterList has been replaced, because it searches the new
                // list.
                selectSavedPaster()
            }
        })
    }

    private var recyclerView: RecyclerView? = null
    private val mPasterAdapter by lazy {
        PasterAdapter().apply {
            setHighlighted(true)
        }
    }
    private val mLinearLayoutManager by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private var mPasterList: ArrayList<PasterItem> = ArrayList()

    override fun onPasterSelected(item: PasterItem) {
        // The name is stored even when it is empty; the report below is sent only for a non-empty
        // name.
        mViewModel.contentText.value = item.name
        if (!TextUtils.isEmpty(item.name)) {
            // 埋点--拍照-贴纸点击次数
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(349)
                .setAccessPointDesc("拍照-贴纸点击次数")
                .setExtString2(MineBaseSource.photoLimit.toString())
                .setExtString1(BaseHtmlActivity.currentUrl)
                .report()
        }
    }

    override fun getLayoutId(): Int = R.layout.moment_fliter_window

    override fun findViews() {
        super.findViews()
        recyclerView = findView(R.id.recycler_view)
    }

    fun selectPaster(item: PasterItem) {
        mPasterAdapter.setSelectedItem(item)
        mPasterAdapter.updateSelection(true)
    }

    override fun onPositionChanged(position: Int) {
        // Keeps the selected item in view by scrolling the horizontal list to the position the
        // adapter reports.
        mLinearLayoutManager.scrollToPosition(position)
    }

    // Restores the previously chosen paster, falling back to the first one
    private fun selectSavedPaster() {
        val lastSelectedBrokerId = mViewModel.contentText.value
        if (StringUtils.isEmpty(lastSelectedBrokerId)) {
            if (mPasterList.isNotEmpty()) {
                selectPaster(mPasterList[0])
            }
        } else {
            var i = 0
            mPasterList.forEachIndexed { index, bean ->
                bean.isSelected = false
                // The last matching name wins. If no name matches, i stays 0: with names a, b, c
                // and saved value d, the first paster is selected.
                if (lastSelectedBrokerId == bean.name) {
                    i = index
                }
            }
            mPasterList.getOrNull(i)?.let { selectPaster(it) }
        }
    }
}
