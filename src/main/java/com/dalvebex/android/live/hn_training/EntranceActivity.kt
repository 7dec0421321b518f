/*
 * Shows a training exam list whose rows are built from view model data. After setup, initViewData
 * asks the view model to load, and the observers set up in bindListener rebuild the rows or show
 * an error view. Each exam with a non-blank title becomes a tappable row that opens that exam type
 * and reports a click. Every list emission also reports an exposure event. A reload runs the same
 * load, and its result comes back through the same observers.
 */
package com.dalvebex.android.live.hn_training

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.lifecycle.Observer

import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.ListItemLayout
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_training.entity.TrainingEntity
import com.dalvebex.android.live.hn_training.viewmodel.TrainingViewModel
import kotlinx.android.synthetic.main.activity_hn_training_entrance.*

class EntranceActivity : BaseWhiteTitleActivity() {

    // Scoped to this activity through viewModels(), so loaded data survives configuration changes
    // and is delivered again to the observers.
    private val mViewModel: TrainingViewModel by viewModels()

    override fun getLayoutId(): Int {
        return R.layout.activity_hn_training_entrance
    }

    override fun findViews() {
        showTitleBarBottomLine()
        val manager = AccountManager.getInstance()
        // Male accounts get one title string and all other accounts get the other.
        if (manager.isMale) {
            title = getString(R.string.yuelao_training)
        } else {
            title = getString(R.string.hongniang_training)
        }
    }

    override fun initViewData() {
        mViewModel.loadExamList()
    }

    override fun bindListener() {
        // Each emission clears the failure layout and removes all old rows before adding new ones,
        // so repeated loads don't duplicate rows. For example, three entities where one has a
        // blank title give two rows.
        mViewModel.examList.observe(this, Observer {
            hideFailureLayout()
            root_layout.removeAllViews()
            it.forEach { trainingEntity ->
                if (trainingEntity != null && !trainingEntity.title.isNullOrBlank()) {
                    addItemView(trainingEntity)
                }
            }
            // Sent once per emission, even when no row was added.
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(362)
                .setAccessPointDesc("红娘培训列表页 曝光")
                .report()
        })

        mViewModel.loadFailed.observe(this, Observer {
            // Only true shows the error view; false leaves the current rows as they are.
            if (it) {
                showNetErrorView()
            }
        })
    }

    override fun onReload() {
        super.onReload()
        // Starts the same load as initViewData; success or failure is handled by the observers in
        // bindListener.
        mViewModel.loadExamList()
    }

    private fun addItemView(trainingEntity: TrainingEntity) {
        // The ContextThemeWrapper applies SettingListItemStyle to this row.
        val itemLayout = ListItemLayout(ContextThemeWrapper(this, R.style.SettingListItemStyle))
        itemLayout.setTitleText(trainingEntity.title)
        itemLayout.clickWithTrigger {
            // Opens the exam for this entity's examType with a fixed second argument of 1, then
            // reports the click with the same examType.
            ActivitySwitchUtils.openHnTrainingExam(trainingEntity.examType, 1)
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(363)
                .setAccessPointDesc("红娘培训列表页 各点击")
                .setExtInt1(trainingEntity.examType)
                .report()
        }
        // Rows span the full width at a fixed 44dp height.
        root_layout.addView(itemLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 44.0f.dp2Px()))
    }
}
