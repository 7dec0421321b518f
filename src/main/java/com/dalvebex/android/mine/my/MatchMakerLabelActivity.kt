/*
 * Lets the user pick labels from two groups, type 1 (skills) and type 2 (traits), for the userId
 * that ARouter injects from the intent. The presenter loads the labels and calls back
 * showUserLabels, which sets each group's limit and fills both the current and the original id
 * lists from labels marked hasOwn. Tag clicks then change only the current lists. Saving joins all
 * ids into one comma-separated string for the presenter, and leaving compares current with
 * original through hasChanges, asking first when they differ.
 */
package com.dalvebex.android.mine.my

import android.content.DialogInterface
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.entity.TagEntity
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.widget.TagListView
import com.dalvebex.android.common.widget.TagView
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.my.entity.UserLabelsEntity
import com.dalvebex.android.mine.my.presenter.MatchMakerLabelPresenter
import com.dalvebex.android.mine.my.view.MatchMakerLabelView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.LoadingManager
import kotlinx.android.synthetic.main.match_maker_label_activity.*

/**
 * 红娘修改标签页
 */
class MatchMakerLabelActivity : BaseWhiteTitleActivity(), MatchMakerLabelView {

    // Set from the "userId" intent extra by the injection in init, stays -1 when the extra is
    // missing, and is passed unchanged to the presenter.
    @JvmField
    var userId: Long = -1

    // Built on first use, by loadUserLabels or saveLabels.
    val mPresenter: MatchMakerLabelPresenter by lazy { MatchMakerLabelPresenter(this) }

    // These defaults are replaced by each group's maxOwn in showUserLabels. A limit of 1 or less
    // switches that group's click handling to single-select.
    private var excellentSkillMax = 1 //指数据特长标签最多可选几个
    // The group names are used in the limit and empty-selection toasts, and stay null until the
    // group loads.
    private var excellentSkillName: String? = null
    private var individualTraitsMax = 3 //指性格特点标签最多可选几个
    private var individualTraitsName: String? = null

    // The current lists change on tag clicks, while the original lists are filled only in
    // showUserLabels; hasChanges compares each pair.
    private var excellentSkillIds = ArrayList<Int>() //特长标签选中id数组
    private var originalExcellentSkillIds = ArrayList<Int>() //原始特长标签选中id数组
    private var individualTraitIds = ArrayList<Int>() //性格特点标签选中id数组
    private var originalIndividualTraitIds = ArrayList<Int>() //原始性格特点标签选中id数组


    // Type codes matched against each group's labelType, plus the separator used to join ids for
    // saving.
    companion object {
        @JvmField
        var excellentSkillType = 1 //特长标签
        @JvmField
        var individualTraitsType = 2 //性格特点标签
        @JvmField
        var separator = ","
    }

    override fun findViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.match_maker_label_activity
    }

    // Runs the ARouter injection so userId is read from the intent. Then the right title text
    // saves, and the left button goes through the same exit check as the back key.
    override fun init() {
        super.init()
        ARouter.getInstance().inject(this)
        setTitle(R.string.match_maker_label_title)
        setBackgroundColor(R.color.background_color)
        baseTitleBar.setRightTextColor(ResourceUtil.getColor(R.color.color_666666))
        baseTitleBar.setRightText(R.string.save) {
            saveLabels()
        }
        baseTitleBar.setLeftListener {
            confirmExit()
        }
        showTitleBarBottomLine()
    }

    override fun initViewData() {
        loadUserLabels()
        tag_excellent_skill.setOnTagClickListener(object : TagListView.OnTagClickListener {
            override fun onTagClick(tagView: TagView, tag: TagEntity) {
                // Single-select: tapping the already selected tag does nothing, so the group
                // cannot be emptied. Tapping another tag whose hasOwn is false replaces the list:
                // with ids [4], tapping 5 gives [5] and setCheckedById(5). With hasOwn true, only
                // the view is told to check it.
                if (excellentSkillMax <= 1) {
                    if (excellentSkillIds.contains(tag.labelId)) {
                        return
                    } else {
                        if (!tag.hasOwn) {
                            excellentSkillIds.clear()
                            excellentSkillIds.add(tag.labelId)
                            tag_excellent_skill?.setCheckedById(tag.labelId)
                        } else {
                            tag_excellent_skill?.setTagChecked(tag.labelId, true)
                        }
                    }
                } else {
                    // Multi-select: a selected tag is removed. A new tag is refused with a toast
                    // once the list is full, for example at limit 3 with three ids chosen, so the
                    // list never exceeds the limit.
                    if (excellentSkillIds.contains(tag.labelId)) {
                        //如果已经选择，则去掉选择
                        excellentSkillIds.remove(tag.labelId)
                    } else {
                        if (excellentSkillIds.size == excellentSkillMax) {
                            showToast("$excellentSkillName" + "最多可选${excellentSkillMax}个哦")
                            return
                        } else {
                            //如果没有选择，则选中
                            excellentSkillIds.add(tag.labelId)
                        }
                    }
                    tag_excellent_skill?.setTagChecked(tag.labelId, true)
                }
            }
        })
        // Same rules as the skill group, applied to the trait list and its limit.
        tag_individual_traits.setOnTagClickListener(object : TagListView.OnTagClickListener {
            override fun onTagClick(tagView: TagView, tag: TagEntity) {
                if (individualTraitsMax <= 1) {
                    if (individualTraitIds.contains(tag.labelId)) {
                        return
                    } else {
                        if (!tag.hasOwn) {
                            individualTraitIds.clear()
                            individualTraitIds.add(tag.labelId)
                            tag_individual_traits?.setCheckedById(tag.labelId)
                        } else {
                            tag_individual_traits?.setTagChecked(tag.labelId, true)
                        }
                    }
                } else {
                    if (individualTraitIds.contains(tag.labelId)) {
                        //如果已经选择，则去掉选择
                        individualTraitIds.remove(tag.labelId)
                    } else {
                        if (individualTraitIds.size == individualTraitsMax) {
                            showToast("$individualTraitsName" + "最多可选${individualTraitsMax}个哦")
                            return
                        } else {
                            //如果没有选择，则选中
                            individualTraitIds.add(tag.labelId)
                        }
                    }
                    tag_individual_traits?.setTagChecked(tag.labelId, true)
                }
            }
        })
        reportEntryClick()
    }

    override fun bindListener() {

    }

    override fun onBackPressed() {
        confirmExit()
    }

    // Hides the content until the presenter calls back, then requests the labels again.
    override fun onReload() {
        super.onReload()
        cl_content?.visibility = View.INVISIBLE
        loadUserLabels()
    }

    fun hasChanges(): Boolean {
        // Order is ignored: original [1,2] and current [2,1] count as unchanged. Any size
        // difference, or an id missing on the checked side, counts as a change.
        return originalExcellentSkillIds.size != excellentSkillIds.size
                || !excellentSkillIds.containsAll(originalExcellentSkillIds)
                || individualTraitIds.size != originalIndividualTraitIds.size
                || !originalIndividualTraitIds.containsAll(individualTraitIds)
    }

    private fun reportEntryClick() {
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(152)
            .setAccessPointDesc("个人中心-红娘标签入口点击")
            .report()
    }

    private fun loadUserLabels() {
        mPresenter.loadUserLabels(userId)
    }

    // An empty result shows the network error view, and onReload fetches again from there.
    override fun showLabelsEmpty() {
        showNetErrorView()
    }

    override fun showLabelsError(error: String?) {
        // The "match_maker_label" broadcast goes out only when the selection differs from what was
        // loaded. The screen then closes.
        if (hasChanges()) {
            BroadcastUtil.sendBroadcast(context, "match_maker_label")
        }
        showToast(error)
        finish()
    }

    override fun showLabelsSaved() {

    }

    override fun showUserLabels(data: UserLabelsEntity) {
        // Groups with any other labelType are skipped. The count hint appears only when maxOwn is
        // above 1. Each hasOwn label goes into both the current and the original list, so
        // hasChanges is false right after loading.
        if (isFinishing) return
        cl_content?.visibility = View.VISIBLE
        data.labelGroups?.forEach {
            when (it.labelType) {
                excellentSkillType -> {
                    excellentSkillMax = it.maxOwn
                    excellentSkillName = it.labelTypeName
                    tv_excellent_skill?.text = it.labelTypeName
                    tv_excellent_skill_num?.text = if (excellentSkillMax > 1) "（最多${excellentSkillMax}个）" else ""
                    it.labels?.forEach { label ->
                        if (label.hasOwn) {
                            excellentSkillIds.add(label.labelId)
                            originalExcellentSkillIds.add(label.labelId)
                        }
                    }
                    tag_excellent_skill?.addTags(it.labels)
                }
                individualTraitsType -> {
                    individualTraitsMax = it.maxOwn
                    individualTraitsName = it.labelTypeName
                    tv_individual_traits?.text = it.labelTypeName
                    tv_individual_traits_num?.text = if (individualTraitsMax > 1) "（最多${individualTraitsMax}个）" else ""
                    it.labels?.forEach { label ->
                        if (label.hasOwn) {
                            individualTraitIds.add(label.labelId)
                            originalIndividualTraitIds.add(label.labelId)
                        }
                    }
                    tag_individual_traits?.addTags(it.labels)
                }

            }
        }
    }

    override fun showLoading() {
        LoadingManager.showLoading(context)
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(context)
    }

    private fun saveLabels() {
        // Both groups need at least one id. Otherwise a toast naming the group appears and nothing
        // is sent.
        if (ZAUtils.isCollectionEmpty(excellentSkillIds)) {
            showToast(ResourceUtil.getFormattedString(R.string.match_maker_excellent_skill_tips, excellentSkillName))
            return
        }
        if (ZAUtils.isCollectionEmpty(individualTraitIds)) {
            showToast(ResourceUtil.getFormattedString(R.string.match_maker_individual_traits_tips, individualTraitsName))
            return
        }
        // Skill ids come first, then trait ids, for example skills [3] and traits [7,9] give
        // "3,7,9". The same string is reported and then sent to the presenter.
        val labelIds = excellentSkillIds.joinToString(separator) + separator + individualTraitIds.joinToString(separator)
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(153)
                .setAccessPointDesc("个人中心-红娘标签页点击保存")
                .setExtString2(labelIds)
                .report()
        mPresenter?.updateLabels(labelIds)
    }

    private fun confirmExit() {
        // Without changes the screen just closes. Otherwise the left button discards and closes,
        // and the right one runs saveLabels, which can stop at a toast and leave the screen open.
        if (hasChanges()) {
            ZADialogUtils.createDialog(
                DialogConfig(
                    context,
                    content = getString(R.string.save_data_tips),
                    leftBtnText = getString(R.string.cancel),
                    leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    },
                    rightBtnText = getString(R.string.sure),
                    rightBtnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        saveLabels()
                    }
                )
            ).show()
        } else {
            finish()
        }
    }


}
