/*
 * Shows the user's partner conditions as a list of rows and lets each row be edited through a
 * dictionary picker. In order: init injects the source extra, initViewData reports an exposure
 * event, shows rows with blank values and asks the view model to load, and bindListener rebuilds
 * the rows each time the profile LiveData emits. A row click opens the picker for that row's id
 * and sends the chosen key and value to updateProfileField on the view model. Save, or a confirmed
 * exit, submits only when hasChanges is true. The mateConditionUpdated event then broadcasts
 * "update_user_base_info" and closes the screen.
 */
package com.dalvebex.android.mine.profile

import android.content.DialogInterface
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.profile.adapter.OnItemClickListener
import com.dalvebex.android.mine.profile.adapter.ProfileInfoAdapter
import com.dalvebex.android.mine.profile.entity.ProfileEditEntity
import com.dalvebex.android.mine.profile.entity.ProfileItemInfo
import com.dalvebex.android.mine.profile.viewmodel.ProfileEditViewModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.synthetic.main.mate_conditions_activity.*

/**
 * 完善择偶条件activity
 */
class MateConditionEditActivity : BaseWhiteTitleActivity(), OnItemClickListener {

    // 展示资料来源
    @JvmField var source: Int = 0

    // Built with this activity, which implements OnItemClickListener, so row taps can reach
    // onItemClicked by id.
    private val adapter: ProfileInfoAdapter by lazy { ProfileInfoAdapter(this) }
    // Scoped to this activity through ViewModelProviders.of, so the edited values survive
    // configuration changes; lazy, so it is created on first use in initViewData or bindListener.
    private val viewModel by lazy { ViewModelProviders.of(this)[ProfileEditViewModel::class.java] }
    // Holds the picker dialog last reported through onDialogCreated; each new picker replaces the
    // previous reference.
    private var pickerDialog: BaseDialogFragment? = null

    override fun getLayoutId() = R.layout.mate_conditions_activity

    override fun init() {
        super.init()
        // Fills source through the generated Autowired class; the exposure report in initViewData
        // sends that field.
        ARouter.getInstance().inject(this)
        setTitle(getString(R.string.complete_mate_conditions))
        // Routes through onBackPressed so the title-bar back button gets the same unsaved-changes
        // check as the system back key.
        baseTitleBar.setLeftListener(View.OnClickListener { onBackPressed() })
        baseTitleBar.setRightTextColor(ContextCompat.getColor(context, R.color.color_333333))
        // With no changes this just closes; otherwise it submits and the screen stays open until
        // mateConditionUpdated emits.
        baseTitleBar.setRightText(R.string.save, View.OnClickListener { saveOrFinish() })
        setBackgroundColor(R.color.background)
    }

    override fun findViews() {
        recycler_view.layoutManager = FixOOBLinearLayoutManager(context)
        recycler_view.isNestedScrollingEnabled = false
        // The ARGB literal is a Long in Kotlin, hence toInt; dividers are 1dp high.
        recycler_view.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(0xFFF4F4F4.toInt())
                .size(DensityUtils.dp2px(context, 1f))
                .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                    // The divider at position 0, under the header row that getItems adds first,
                    // spans the full width; every later divider is inset 15dp on both sides.
                    override fun dividerRightMargin(position: Int, parent: RecyclerView?): Int = if (position == 0) DensityUtils.dp2px(context, 0f) else DensityUtils.dp2px(context, 15f)
                    override fun dividerLeftMargin(position: Int, parent: RecyclerView?): Int = if (position == 0) DensityUtils.dp2px(context, 0f) else DensityUtils.dp2px(context, 15f)
                }).build())
        recycler_view.adapter = adapter
    }

    override fun initViewData() {
        // Sends source as the first extra int, so it depends on inject having filled source from
        // the intent.
        AccessPointReporter.create()
                .setResourceKey("interestingdate").setAccessPoint(91).setAccessPointDesc("完善择偶资料曝光")
                .setExtInt1(source).report()
        // With a null profile, every row gets "" as its value, so the labels show before loading
        // finishes.
        adapter.setItems(getItems(null))
        viewModel.loadMateCondition()
    }

    override fun bindListener() {
        // Each emission replaces the whole row list; observing with this as owner ties delivery to
        // the activity lifecycle.
        viewModel.getProfile().observe(this, Observer { refreshItems(it) })
        // After a save with changes, this observer is the only path that finishes the screen,
        // since saveOrFinish does not finish after submitting.
        viewModel.mateConditionUpdated.observe(this, Observer {
            BroadcastUtil.sendBroadcast(this, "update_user_base_info")
            finish()
        })
    }

    // Does not call super, so back never closes the screen directly; only the finish calls in
    // confirmExit do.
    override fun onBackPressed() {
        confirmExit()
    }

    // With changes, a dialog offers cancel, which drops the edits and finishes, or sure, which
    // saves. With no changes, it finishes at once.
    private fun confirmExit() {
        if (viewModel.hasChanges()) {
            ZADialogUtils.createDialog(DialogConfig(context, leftBtnText = getString(R.string.cancel), title = getString(R.string.save_data_tips),
                    leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    },
                    rightBtnText = getString(R.string.sure),
                    rightBtnClickListener = DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        // saveOrFinish checks hasChanges again and, if true, submits and waits for
                        // mateConditionUpdated.
                        saveOrFinish()
                    }))
                    .show()
        } else {
            finish()
        }
    }

    private fun saveOrFinish() {
        if (viewModel.hasChanges()) {
            viewModel.submitMateCondition()
        } else {
            finish()
        }
    }

    override fun onItemClicked(itemId: Int, itemInfo: ProfileItemInfo) {
        // Ids match the rows built in getItems: 106 location, 100 age, 101 height, 103 education,
        // 102 salary. The header (-1) and any other id do nothing. Each picker preselects the
        // current profile value, or 0 when no profile has loaded yet.
        when (itemId) {
            106 -> {
                DictionaryUtil.showSinglePickerWithTitleRes(
                        this, R.string.modify_work_city,
                        "province",
                        2,
                        viewModel.getProfile().value?.objectWorkcity ?: 0,
                        object : OnSingleSelectItemsCallback {
                            override fun onItemSelected(item: DictionaryBean) {
                                // Single-select pickers pass one key and value pair under the
                                // row's id.
                                viewModel.updateProfileField(itemId, item.key, item.value)
                            }
                        }, object : OnPickerDialogCallback {
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        // Every picker reports its dialog here, so the field always refers to the
                        // most recent one.
                        this@MateConditionEditActivity.pickerDialog = pickerDialog
                    }
                })
            }
            100 -> {
                DictionaryUtil.showAgeSpanPickerView(this,
                        2,
                        viewModel.getProfile().value?.objectAge1 ?: 0,
                        viewModel.getProfile().value?.objectAge2 ?: 0,
                        object : OnItemSelectListener<DictionaryBean> {
                            override fun onItemSelected(
                                defaultBean: DictionaryBean?,
                                selectedBean: DictionaryBean?,
                                cancelBean: DictionaryBean?
                            ) {
                                // cancelBean is ignored, and a callback missing either bean
                                // changes nothing.
                                if (defaultBean != null && selectedBean != null) {
                                    // Sends defaultBean's key and value, then selectedBean's,
                                    // under the same row id; the picker was seeded from objectAge1
                                    // and objectAge2 in that order.
                                    viewModel.updateProfileField(itemId,
                                            defaultBean.key,
                                            defaultBean.value,
                                            selectedBean.key,
                                            selectedBean.value)
                                }
                            }
                        }, object : OnPickerDialogCallback {
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        this@MateConditionEditActivity.pickerDialog = pickerDialog
                    }
                })
            }
            101 -> {
                DictionaryUtil.showHeightPickerView(this,
                        2,
                        viewModel.getProfile().value?.objectHeight1 ?: 0,
                        viewModel.getProfile().value?.objectHeight2 ?: 0,
                        object : OnItemSelectListener<DictionaryBean> {
                            override fun onItemSelected(
                                defaultBean: DictionaryBean?,
                                selectedBean: DictionaryBean?,
                                cancelBean: DictionaryBean?
                            ) {
                                if (defaultBean != null && selectedBean != null) {
                                    // Same rule as the age range: both beans are required, and
                                    // they are forwarded in the order default, then selected.
                                    viewModel.updateProfileField(itemId,
                                            defaultBean.key,
                                            defaultBean.value,
                                            selectedBean.key,
                                            selectedBean.value)
                                }
                            }
                        }, object : OnPickerDialogCallback {
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        this@MateConditionEditActivity.pickerDialog = pickerDialog
                    }
                })
            }
            103 -> {
                DictionaryUtil.showEducationPickerView(this,
                        1,
                        viewModel.getProfile().value?.objectEducation ?: 4,
                        object : OnSingleSelectItemsCallback {
                            override fun onItemSelected(item: DictionaryBean) {
                                viewModel.updateProfileField(itemId, item.key, item.value)
                            }
                        }, object : OnPickerDialogCallback {
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        this@MateConditionEditActivity.pickerDialog = pickerDialog
                    }
                })
            }
            102 -> {
                DictionaryUtil.showSalaryPickerView(this,
                        2,
                        viewModel.getProfile().value?.objectSalary1 ?: 0,
                        viewModel.getProfile().value?.objectSalary2 ?: 0,
                        object : OnItemSelectListener<DictionaryBean> {
                            override fun onItemSelected(
                                defaultBean: DictionaryBean?,
                                selectedBean: DictionaryBean?,
                                cancelBean: DictionaryBean?
                            ) {
                                if (defaultBean != null && selectedBean != null) {
                                    // Salary is stored as a pair as well, seeded from
                                    // objectSalary1 and objectSalary2.
                                    viewModel.updateProfileField(itemId,
                                            defaultBean.key,
                                            defaultBean.value,
                                            selectedBean.key,
                                            selectedBean.value)
                                }
                            }
                        }, object : OnPickerDialogCallback {
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        this@MateConditionEditActivity.pickerDialog = pickerDialog
                    }
                })
            }
        }
    }

    // Required by OnItemClickListener; this screen takes no action when row text changes.
    override fun onItemTextChanged(itemId: Int, text: String?) {
    }

    // Required by OnItemClickListener; no action is taken here.
    override fun onReset() {

    }

    private fun refreshItems(profile: ProfileEditEntity?) {
        // A null profile yields every row with an empty value, the same as the initial list.
        adapter.setItems(getItems(profile))
    }

    // id -1 is the section header, the others are the editable condition rows
    private fun getItems(profile: ProfileEditEntity?) = mutableListOf<ProfileItemInfo>().apply {
        this.add(ProfileItemInfo(-1, getString(R.string.mate_conditions)))
        this.add(ProfileItemInfo(106, getString(R.string.location), textOrUnlimited(profile?.objectWorkcityStr)))
        this.add(ProfileItemInfo(100, getString(R.string.age), textOrUnlimited(profile?.objectAgeStr)))
        this.add(ProfileItemInfo(101, getString(R.string.height), textOrUnlimited(profile?.objectHeightStr)))
        // Education alone uses textOrEmpty, so a "please select" value shows blank here, while
        // other rows show "不限".
        this.add(ProfileItemInfo(103, getString(R.string.education_lowest), textOrEmpty(profile?.objectEducationStr)))
        this.add(ProfileItemInfo(102, getString(R.string.salary_month), textOrUnlimited(profile?.objectSalaryStr)))
    }

    // null or "" becomes ""; text equal to the please_select string becomes "不限"; any other text,
    // such as a city name, is returned unchanged.
    private fun textOrUnlimited(text: String?): String = when {
        TextUtils.isEmpty(text) -> {
            ""
        }
        TextUtils.equals(text, ResourceUtil.getString(R.string.please_select)) -> {
            "不限"
        }
        else -> {
            // text cannot be null here, because TextUtils.isEmpty returns true for null and the
            // first branch would have matched.
            text.toString()
        }
    }

    // Maps both null or "" and the please_select string to "", and returns all other text
    // unchanged.
    private fun textOrEmpty(text: String?): String = when {
        TextUtils.isEmpty(text) || TextUtils.equals(text, ResourceUtil.getString(R.string.please_select)) -> {
            ""
        }
        else -> {
            text.toString()
        }
    }
}
