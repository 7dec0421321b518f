/*
 * Shows a user's profile and mate-preference fields as a list inside a centered dialog, loads them
 * through ProfileEditViewModel and lets each field be changed with a picker before saving. show()
 * packs user id, nickname and source into the fragment arguments. initData fills the list with
 * blank rows and starts the load, and the observer in initListeners replaces the rows when data
 * arrives. Tapping a row opens a picker whose choice goes to viewModel.updateField, and remark
 * edits go to updateRemark. Save and close both ask viewModel.hasChanges() first, and parentDialog
 * keeps the latest picker so onEditCancelled can close it.
 */
package com.dalvebex.android.live.hn_room.dialog.edit_profile

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.picker_view.DictionaryShowUtil
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnTimeSelectListener
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.dialog.edit_profile.adapter.EditProfileAdapter
import com.dalvebex.android.live.hn_room.dialog.edit_profile.adapter.OnItemClickListener
import com.dalvebex.android.live.hn_room.dialog.edit_profile.entity.ProfileEditEntity
import com.dalvebex.android.live.hn_room.dialog.edit_profile.entity.ProfileItemInfo
import com.dalvebex.android.live.hn_room.dialog.edit_profile.viewmodel.ProfileEditViewModel
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.util.DateUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

/**
 * 编辑资料弹窗
 */
class EditProfileDialog : BaseDialogFragment(), OnItemClickListener {

    /**
     * The dialog itself is the adapter's OnItemClickListener, so row taps, remark edits and cancel
     * events all come back to the overrides below.
     */
    private val adapter: EditProfileAdapter by lazy { EditProfileAdapter(this) }
    /**
     * Scoped to this fragment through the application-level AndroidViewModelFactory; lazy, so the
     * first access creates it. The pickers also read their starting values from its last published
     * profile result.
     */
    private val viewModel: ProfileEditViewModel by lazy {
        ViewModelProviders.of(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance()))
            .get(ProfileEditViewModel::class.java)
    }
    /**
     * Latest picker dialog, set by every OnPickerDialogCallback in onProfileItemClick; null until
     * a picker opens and never cleared afterwards.
     */
    private var parentDialog: BaseDialogFragment? = null
    /**
     * Read from the arguments in initData and passed unchanged to viewModel.saveProfile.
     */
    var source: Int = 0

    companion object {
        /**
         * JvmOverloads also gives Java callers an overload without source, which then defaults to
         * 0.
         */
        @JvmStatic
        @JvmOverloads
        fun show(activity: FragmentActivity, userId: Long, nickname: String, source: Int = 0) {
            val dialog = EditProfileDialog()
            val bundle = Bundle()
            bundle.putLong("user_id", userId)
            bundle.putString("nickname", nickname)
            bundle.putInt("source", source)
            dialog.arguments = bundle
            dialog.show(activity.supportFragmentManager)
        }
    }
    
    override fun getLayoutId(): Int = R.layout.hn_edit_profile_dialog_layout

    /**
     * 35dp converted to pixels with the current context.
     */
    override fun getHorizontalPadding(): Int = DensityUtils.dp2px(context, 35f)

    /**
     * Fixed height of 436dp, converted to pixels.
     */
    override fun getDialogHeight(): Int = DensityUtils.dp2px(context, 436f)

    override fun initData() {
        // Building from a null entity gives every row an empty text and code -1, except the avatar
        // row, which shows the not_identification string, so the list has its full shape before
        // the load finishes.
        adapter.setItems(buildProfileItems(null))
        // getLong already yields 0 for a missing key; the elvis only covers missing arguments.
        val userId = arguments?.getLong("user_id") ?: 0L
        val nickname = arguments?.getString("nickname")
        source = arguments?.getInt("source") ?: 0

        requireView().findViewById<TextView>(R.id.tv_nickname).text = nickname
        // The result is not returned here; it comes back through getProfileResult(), which
        // initListeners observes.
        viewModel.loadProfile(userId)
    }

    override fun initView() {
        gravity = Gravity.CENTER
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = FixOOBLinearLayoutManager(this@EditProfileDialog.context)
            isNestedScrollingEnabled = false
            // 添加分割线
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@EditProfileDialog.context)
                    .color(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.color_f4f4f4))
                    .sizeProvider(object : FlexibleDividerDecoration.SizeProvider {
                        override fun dividerSize(position: Int, parent: RecyclerView?): Int {
                            // Index of the remark row in buildProfileItems: header 0, rows 1 to 4,
                            // then remark at 5, or gender at 5 and remark at 6 when the switch is
                            // on. The divider below that row is 5dp, splitting the two sections,
                            // and this must follow any change to the row order.
                            val remarkPos = if (SwitchesManager.getInstance().isMatchmakerUpdateGender) 6 else 5
                            return if (position == remarkPos) {
                                DensityUtils.dp2px(this@EditProfileDialog.context, 5f)
                            } else {
                                DensityUtils.dp2px(this@EditProfileDialog.context, 1f)
                            }
                        }
                    })
                    .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                        override fun dividerLeftMargin(position: Int, parent: RecyclerView?): Int = 0
                        override fun dividerRightMargin(position: Int, parent: RecyclerView?): Int {
                            val remarkPos = if (SwitchesManager.getInstance().isMatchmakerUpdateGender) 6 else 5
                            // Dividers under the first header (0), the remark row and the second
                            // header (remarkPos + 1) run full width; all others stop 15dp short on
                            // the right. With the switch off, that means positions 0, 5 and 6.
                            return if (position == 0 || position == remarkPos || position == remarkPos + 1) {
                                0
                            } else {
                                DensityUtils.dp2px(this@EditProfileDialog.context, 15f)
                            }
                        }
                    })
                    .showLastDivider()
                    .build()
            )
            // The outer adapter property is needed here because inside run the name adapter refers
            // to the RecyclerView's own property.
            adapter = this@EditProfileDialog.adapter
        }
    }

    override fun initListeners() {
        requireView().findViewById<ImageView>(R.id.iv_close).clickWithTrigger {
            confirmClose()
        }

        requireView().findViewById<UniversalDrawableTextView>(R.id.btn_save).clickWithTrigger {
            saveProfile()
        }

        // Observed with the fragment as lifecycle owner. A null resource falls to the else branch
        // and does nothing.
        viewModel.getProfileResult().observe(this) {
            when (it?.status) {
                // Shows the loading overlay until a SUCCESS or ERROR arrives.
                Status.LOADING -> LoadingManager.showLoading(context)
                Status.SUCCESS -> {
                    LoadingManager.hideLoading(context)
                    // A SUCCESS with data rebuilds every row from the entity, while a SUCCESS
                    // without data closes the dialog.
                    if (it.data != null) {
                        adapter.setItems(buildProfileItems(it.data))
                    } else {
                        dismissSafely()
                    }
                }
                // On error only the overlay goes away; the rows keep their previous values.
                Status.ERROR -> LoadingManager.hideLoading(context)
                else -> Unit
            }
        }
    }

    /**
     * 确认关闭
     */
    private fun confirmClose() {
        // Asks for confirmation only when the view model reports edits and the fragment is still
        // attached; otherwise it closes at once.
        if (viewModel.hasChanges() && context != null) {
            // 有修改，弹窗确认
            ZADialogUtils.createSaveChangeDialog(context!!, { dialog, which ->
                dialog.dismiss()
                // First callback closes both the prompt and this dialog, discarding the edits.
                dismissSafely()
            }, { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                // Second callback closes the prompt and goes through the same save path as the
                // save button.
                saveProfile()
            }).show()
        } else {
            // 未修改，直接关闭
            dismissSafely()
        }
    }

    /**
     * 聚焦保存按钮
     */
    private fun focusSaveButton() {
        // Makes the save button focusable, even in touch mode, and moves focus onto it. It is
        // called before every picker opens, so focus leaves the row view that held it. The
        // findFocus result is not used.
        requireView().findViewById<UniversalDrawableTextView>(R.id.btn_save).isFocusable = true
        requireView().findViewById<UniversalDrawableTextView>(R.id.btn_save).isFocusableInTouchMode = true
        requireView().findViewById<UniversalDrawableTextView>(R.id.btn_save).requestFocus()
        requireView().findViewById<UniversalDrawableTextView>(R.id.btn_save).findFocus()
    }

    /**
     * 保存资料
     */
    private fun saveProfile() {
        // Sends the save only when something changed, together with the source read from the
        // arguments. This method never closes the dialog after a save; that depends only on what
        // the observed result reports.
        if (viewModel.hasChanges()) {
            viewModel.saveProfile(source)
        } else {
            dismissSafely()
        }
    }

    /**
     * Closes only the most recent picker kept in parentDialog; does nothing if no picker was
     * opened.
     */
    override fun onEditCancelled() {
        parentDialog?.dismissSafely()
    }

    /**
     * The position is ignored: every value change from the adapter counts as a remark edit, and
     * null becomes an empty string.
     */
    override fun onProfileItemValueChanged(position: Int, changedValue: String?) {
        viewModel.updateRemark(changedValue ?: "")
    }

    /**
     * 构建资料条目
     */
    private fun buildProfileItems(entity: ProfileEditEntity?): MutableList<ProfileItemInfo> {
        // The first argument is the row type, the same code that onProfileItemClick switches on
        // and passes to updateField; -1 marks a section header. Missing fields become empty text
        // and code -1. The order of rows fixes the divider positions used in initView.
        val items = mutableListOf<ProfileItemInfo>()

        // 基础资料
        items.add(ProfileItemInfo(-1, getString(R.string.base_profile)))
        // If not loaded, the row text is the not_identification string rather than an empty one.
        items.add(ProfileItemInfo(
            1,
            getString(R.string.avatar_is_self),
            entity?.getAvatarRealStr() ?: getString(R.string.not_identification),
            contentCode = entity?.avatarReal ?: -1
        ))
        items.add(ProfileItemInfo(
            2,
            getString(R.string.marital_status),
            entity?.marryStateStr ?: "",
            contentCode = entity?.marryState ?: -1
        ))
        // Birthday has no numeric code, so contentCode only marks whether a birthday exists: 1
        // when the string is non-empty, else -1.
        items.add(ProfileItemInfo(
            3,
            getString(R.string.birthday_year),
            entity?.birthday ?: "",
            contentCode = if (!entity?.birthday.isNullOrEmpty()) 1 else -1
        ))
        items.add(ProfileItemInfo(
            4,
            getString(R.string.job),
            entity?.occupationStr ?: "",
            contentCode = entity?.occupation ?: -1
        ))

        // 开关打开时展示性别条目
        if (SwitchesManager.getInstance().isMatchmakerUpdateGender) {
            // Added just before the remark row, which shifts the remark from index 5 to 6;
            // initView computes remarkPos from the same switch.
            items.add(ProfileItemInfo(
                6,
                getString(R.string.gender),
                entity?.sexStr ?: "",
                contentCode = entity?.sex ?: -1
            ))
        }
        
        // 备注
        items.add(ProfileItemInfo(5, content = entity?.remark ?: ""))

        // 择偶条件
        items.add(ProfileItemInfo(-1, getString(R.string.mate_conditions)))
        // Type 106 comes first in this section even though the other mate-condition types count up
        // from 100.
        items.add(ProfileItemInfo(
            106,
            getString(R.string.location),
            entity?.objectWorkcityStr ?: "",
            contentCode = entity?.objectWorkcity ?: -1
        ))
        // Range rows keep the lower bound in contentCode and the upper bound in contentCode2; age,
        // height and salary all use this pattern.
        items.add(ProfileItemInfo(
            100,
            getString(R.string.age),
            entity?.objectAgeStr ?: "",
            contentCode = entity?.objectAge1 ?: -1,
            contentCode2 = entity?.objectAge2 ?: -1
        ))
        items.add(ProfileItemInfo(
            101,
            getString(R.string.height),
            entity?.objectHeightStr ?: "",
            contentCode = entity?.objectHeight1 ?: -1,
            contentCode2 = entity?.objectHeight2 ?: -1
        ))
        items.add(ProfileItemInfo(
            103,
            getString(R.string.education_lowest),
            entity?.objectEducationStr ?: "",
            contentCode = entity?.objectEducation ?: -1
        ))
        items.add(ProfileItemInfo(
            102,
            getString(R.string.salary_month_lowest),
            entity?.objectSalaryStr ?: "",
            contentCode = entity?.objectSalary1 ?: -1,
            contentCode2 = entity?.objectSalary2 ?: -1
        ))

        // Returned as a new list each time, so setItems replaces all rows.
        return items
    }

    /**
     * Does nothing when detached. Each branch opens a picker seeded from the last loaded profile,
     * falling back to 0 or -1 if nothing is loaded yet, and stores the picker in parentDialog.
     * Types with no branch, such as headers (-1) and the remark (5), do nothing.
     */
    override fun onProfileItemClick(type: Int, itemInfo: ProfileItemInfo) {
        context ?: return
        focusSaveButton()

        when (type) {
            // 年龄
            100 -> {
                // Updates only when both ends are chosen, passing the lower key, the formatted
                // range text and the upper key as the extra code.
                DictionaryUtil.showAgeSpanPickerView(context!!, 2,
                    viewModel.getProfileResult().value?.data?.objectAge1 ?: -1,
                    viewModel.getProfileResult().value?.data?.objectAge2 ?: -1,
                    OnItemSelectListener { firstItem, secondItem, _ ->
                        if (firstItem != null && secondItem != null) {
                            viewModel.updateField(type, firstItem.key,
                                DictionaryShowUtil.formatAgeRange(firstItem, secondItem), secondItem.key)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 月收入
            102 -> {
                // Same two-ended pattern as age, with the salary range read from the salaryObject
                // dictionary.
                DictionaryUtil.showRangePickerView(context!!, R.string.salary_month_lowest, "salaryObject", 2,
                    viewModel.getProfileResult().value?.data?.objectSalary1 ?: -1,
                    viewModel.getProfileResult().value?.data?.objectSalary2 ?: -1,
                    OnItemSelectListener { firstItem, secondItem, _ ->
                        if (firstItem != null && secondItem != null) {
                            viewModel.updateField(type, firstItem.key,
                                DictionaryShowUtil.formatValueRange(firstItem, secondItem), secondItem.key)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 头像是否本人
            1 -> {
                // Single pickers pass the chosen item's key as the code and its value as the
                // display text. Here the fallback start value is 0, while the row built from a
                // null entity uses -1.
                DictionaryUtil.showSinglePickerWithTitleRes(context!!, R.string.avatar_is_self, "commonDict", 1,
                    viewModel.getProfileResult().value?.data?.avatarReal ?: 0,
                    object : OnSingleSelectItemsCallback {
                        override fun onItemSelected(item: DictionaryBean) {
                            viewModel.updateField(type, item.key, item.value)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 性别
            6 -> {
                // Titled with the gender change tip string rather than the gender label used on
                // the row.
                DictionaryUtil.showSinglePickerWithTitleRes(context!!, R.string.gender_change_tip, "gender", 1,
                    viewModel.getProfileResult().value?.data?.sex ?: 0,
                    object : OnSingleSelectItemsCallback {
                        override fun onItemSelected(item: DictionaryBean) {
                            viewModel.updateField(type, item.key, item.value)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 地区
            106 -> {
                // Reads from the province dictionary and stores one key; no second level is saved.
                DictionaryUtil.showSinglePickerWithTitleRes(context!!, R.string.location, "province", 2,
                    viewModel.getProfileResult().value?.data?.objectWorkcity ?: 0,
                    object : OnSingleSelectItemsCallback {
                        override fun onItemSelected(item: DictionaryBean) {
                            viewModel.updateField(type, item.key, item.value)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 婚姻状况
            2 -> {
                DictionaryUtil.showSinglePickerWithTitleRes(context!!, R.string.marital_status, "marriage", 1,
                    viewModel.getProfileResult().value?.data?.marryState ?: 0,
                    object : OnSingleSelectItemsCallback {
                        override fun onItemSelected(item: DictionaryBean) {
                            viewModel.updateField(type, item.key, item.value)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 身高
            101 -> {
                // Same range pattern, using the height picker and formatHeightRange for the text.
                DictionaryUtil.showHeightPickerView(context!!, 2,
                    viewModel.getProfileResult().value?.data?.objectHeight1 ?: -1,
                    viewModel.getProfileResult().value?.data?.objectHeight2 ?: -1,
                    OnItemSelectListener { firstItem, secondItem, _ ->
                        if (firstItem != null && secondItem != null) {
                            viewModel.updateField(type, firstItem.key,
                                DictionaryShowUtil.formatHeightRange(firstItem, secondItem), secondItem.key)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 职业
            4 -> {
                // Job picker; the selection rule is in the when below.
                DictionaryUtil.showJobDetailPickerView(context!!, R.string.modify_job, 1,
                    viewModel.getProfileResult().value?.data?.occupation ?: 0,
                    OnItemSelectListener { firstItem, secondItem, _ ->
                        when {
                            // Prefers the second-level item when its key is non-negative, falls
                            // back to the first level, and makes no update if neither key is
                            // valid.
                            secondItem != null && secondItem.key >= 0 ->
                                viewModel.updateField(type, secondItem.key, secondItem.value)
                            firstItem != null && firstItem.key >= 0 ->
                                viewModel.updateField(type, firstItem.key, firstItem.value)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 学历
            103 -> {
                // Unlike the other single pickers, it falls back to -1 when no profile is loaded.
                DictionaryUtil.showSinglePickerWithTitleRes(context!!, R.string.education_lowest, "education", 2,
                    viewModel.getProfileResult().value?.data?.objectEducation ?: -1,
                    object : OnSingleSelectItemsCallback {
                        override fun onItemSelected(item: DictionaryBean) {
                            viewModel.updateField(type, item.key, item.value)
                        }
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
            // 出生年份
            3 -> {
                // Starts from the loaded birthday date, or null if none. It stores code 0 and the
                // year text only, so a date in 1990 is saved as "1990".
                DictionaryUtil.showTimeSelectPickView(context!!, getString(R.string.birthday_year), 16,
                    viewModel.getProfileResult().value?.data?.getBirthdayDate(),
                    OnTimeSelectListener { selectedDate ->
                        viewModel.updateField(type, 0, DateUtils.formatDate(selectedDate, "yyyy"))
                    }, object : OnPickerDialogCallback {
                        override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                            parentDialog = pickerDialog
                        }
                    })
            }
        }
    }
}
