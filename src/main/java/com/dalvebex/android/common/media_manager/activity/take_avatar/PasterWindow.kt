/*
 * Shows a bottom popup with a horizontal paster list and keeps the chosen paster's name in an
 * EffectViewModel shared through the activity. When the window is built, it fetches the list from
 * PasterManager. That callback fills the adapter, registers this window as the adapter's callback
 * and restores the selection from the stored name. Taps come back through onPasterSelected, which
 * stores the name and reports named pasters. Position changes come through onPositionChanged,
 * which scrolls the list, and the record button sets the view model's visible flag before
 * dismissing.
 */
package com.dalvebex.android.common.media_manager.activity.take_avatar

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.R
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.shortvideo.adapter.PasterAdapter
import com.dalvebex.android.common.shortvideo.entity.PasterItem
import com.dalvebex.android.common.shortvideo.manger.PasterManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.web.h5.BaseHtmlActivity
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ViewsUtil

class PasterWindow(
    activity: FragmentActivity
) : BasePopupWindow(activity), View.OnClickListener,
    PasterAdapter.OnPasterCallBack {

    /**
     * Scoped to the activity, so the effect name and visible flag are the same values every other
     * user of that activity's EffectViewModel sees.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity).get(EffectViewModel::class.java)
    }

    private val pasterAdapter by lazy {
        PasterAdapter().apply {
            setHighlighted(false)
        }
    }

    private var layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private var pasterList = ArrayList<PasterItem>()
    private lateinit var recyclerView: RecyclerView

    /**
     * Needs recyclerView already assigned by initViews, because reading an unset lateinit property
     * throws.
     */
    init {
        recyclerView.layoutManager = layoutManager
        PasterManager.getPasterList(object : Callback<ArrayList<PasterItem>>() {
            override fun onNext(list: ArrayList<PasterItem>?) {
                pasterList = list!!
                val adapter = pasterAdapter
                adapter.items = pasterList
                adapter.onPasterCallBack = this@PasterWindow
                recyclerView.adapter = adapter
                // Runs only after the list has arrived and been stored, so the selection is made
                // against the new pasterList.
                selectCurrentPaster()
            }
        })
    }

    override fun showAtBottom() {
        super.showAtBottom()
        // Runs after the base showAtBottom, so 1f is the alpha left in place.
        setBackgroundAlpha(1f)
    }

    // Selects the paster matching the stored effect name, otherwise the first one
    private fun selectCurrentPaster() {
        val lastEffectName = viewModel.effectName.value
        if (!StringUtils.isEmpty(lastEffectName)) {
            var index = 0
            // Clears every selected flag and keeps the last match. With names [a, b, a] and "a"
            // stored, index ends at 2, and a stored name with no match leaves index at 0.
            pasterList.forEachIndexed { i, item ->
                item.isSelected = false
                if (lastEffectName == item.name) {
                    index = i
                }
            }
            applyPaster(pasterList[index])
        } else if (!pasterList.isEmpty()) {
            applyPaster(pasterList[0])
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> dismiss()
            R.id.iv_record_video -> {
                // Set before dismiss, so observers of visible get the flag as this window closes.
                viewModel.visible.value = true
                dismiss()
            }
        }
    }


    override fun getLayoutId() = R.layout.popup_fliter_window

    override fun initViews() {
        // The popup takes no focus and does not respond to touches outside it.
        isFocusable = false
        isOutsideTouchable = false
        recyclerView = findView(R.id.recycler_view)
        ViewsUtil.setThrottledClickListener(findView(R.id.iv_close), this)
        ViewsUtil.setThrottledClickListener(findView(R.id.iv_record_video), this)
    }

    override fun onPasterSelected(item: PasterItem) {
        viewModel.effectName.value = item.name
        // The name is stored even when empty, but only a named paster is reported.
        if (!TextUtils.isEmpty(item.name)) {
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(349)
                .setAccessPointDesc("拍照-贴纸点击次数").setExtInt1(MineBaseSource.photoLimit)
                .setExtString1(BaseHtmlActivity.currentUrl)
                .report()
        }
    }

    fun applyPaster(item: PasterItem) {
        pasterAdapter.selectedItem = item
        // Makes the item the adapter's selection and has the adapter apply it.
        pasterAdapter.updateSelection(true)
    }

    override fun onPositionChanged(position: Int) {
        // Keeps the position the adapter reports in view in the horizontal list.
        layoutManager.scrollToPosition(position)
    }
}
