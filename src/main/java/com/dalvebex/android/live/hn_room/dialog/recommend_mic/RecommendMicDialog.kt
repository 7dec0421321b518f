/*
 * Shows a bottom dialog that lists recommended guests and lets the host narrow the list by gender,
 * age range, province and whether the guest has connected before. Every filter value is held in
 * RecommendMicManager. The chips are restyled from it when the dialog opens. Each picker callback
 * writes the new key there before calling requestRecommendMics, which passes all five values to
 * RecommendMicPresenter. Results come back through the RecommendMicView methods, which feed
 * RecommendMicAdapter. The presenter and adapter must exist before listeners are wired, because
 * wiring attaches the adapter to the list.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import com.dalvebex.android.live.R
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.view.UniversalDrawableFrameLayout

class RecommendMicDialog : BaseDialogWindow, RecommendMicView,
    RecommendMicAdapter.RecommendMicCallback {
    /**
     * These labels are index-aligned with micValues: the picker shows the labels and reports the
     * value at the same index as the item key, so the first label maps to 1 and the second to 2.
     */
    private val micLabels = arrayListOf("连过麦", "未连过麦")
    private val micValues = arrayListOf(1, 2)
    /**
     * The adapter and presenter are nullable because they are built in initViews rather than at
     * construction. Every use goes through a safe call, so a call made before initViews does
     * nothing.
     */
    private var adapter: RecommendMicAdapter? = null
    private var presenter: RecommendMicPresenter? = null

    /**
     * The context and the dialog style resource go straight to BaseDialogWindow; launch passes the
     * fullscreen transparent style.
     */
    constructor(context: Context, defStyleRes: Int) : super(context, defStyleRes)

    override fun getLayoutId() = R.layout.dialog_live_recommend_mic

    /**
     * Order matters here. The presenter and adapter are built first because initListeners hands
     * the adapter to the list and gives it a retry listener. The first request goes out only after
     * the chips reflect the stored filter state.
     */
    override fun initViews() {
        presenter = RecommendMicPresenter(this)
        adapter = RecommendMicAdapter(this)
        initListeners()
        refreshFilterViews()
        requestRecommendMics()
    }

    /**
     * Rebuilds each filter chip from RecommendMicManager, where a key of -1 means that filter is
     * unset. A chip with a set key shows the stored label in the selected style; any other chip
     * keeps the layout's default text and style. The exposure report at the end also sits here, so
     * it fires once per initViews.
     */
    private fun refreshFilterViews() {
        // 性别
        if (RecommendMicManager.userPosition != -1) {
            (findViewById<TextView>(R.id.tv_gender))?.text = RecommendMicManager.roomId
            setFilterSelected(
                findViewById(R.id.tv_gender),
                findViewById(R.id.layout_gender),
                true
            )
        }
        // 年龄
        if (RecommendMicManager.micPosition != -1 || RecommendMicManager.sourceType != -1) {
            // Either age bound may be -1. With micPosition 25 and sourceType -1 the label reads
            // 25岁以上; with -1 and 30 it reads 18-30岁; with 25 and 30 it reads 25-30岁.
            val ageDesc = when {
                RecommendMicManager.micPosition == -1 -> "18-${RecommendMicManager.sourceType}岁"
                RecommendMicManager.sourceType == -1 -> "${RecommendMicManager.micPosition}岁以上"
                else -> "${RecommendMicManager.micPosition}-${RecommendMicManager.sourceType}岁"
            }
            (findViewById<TextView>(R.id.tv_age))?.text = ageDesc
            setFilterSelected(findViewById(R.id.tv_age), findViewById(R.id.layout_age), true)
        }

        // 省份
        if (RecommendMicManager.roomType != -1) {
            (findViewById<TextView>(R.id.tv_province))?.text = RecommendMicManager.roomSid
            setFilterSelected(
                findViewById(R.id.tv_province),
                findViewById(R.id.layout_province),
                true
            )
        }
        // 是否连过麦
        if (RecommendMicManager.pageIndex != -1) {
            (findViewById<TextView>(R.id.tv_miced))?.text = RecommendMicManager.sourceTag
            setFilterSelected(
                findViewById(R.id.tv_miced),
                findViewById(R.id.layout_miced),
                true
            )
        }

        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(426)
            .setAccessPointDesc("选择推荐嘉宾弹层曝光")
            .setExtInt1(LiveType.LIVE_NOR)
            .report()
    }

    /**
     * Sends the full current filter set every time, in the order userPosition, micPosition,
     * sourceType, roomType, pageIndex. It runs on open, on the adapter's network-error retry, and
     * after any filter actually changes.
     */
    private fun requestRecommendMics() {
        presenter?.loadRecommendMics(
            RecommendMicManager.userPosition,
            RecommendMicManager.micPosition,
            RecommendMicManager.sourceType,
            RecommendMicManager.roomType,
            RecommendMicManager.pageIndex
        )
    }

    private fun initListeners() {
        // A retry after a network error repeats the same request with the unchanged filters.
        adapter?.netErrorClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestRecommendMics()
            }
        }

        findViewById<XRecyclerView>(R.id.rv_list)?.let {
            it.adapter = adapter
            it.layoutManager = FixOOBLinearLayoutManager(context)

            // Paging and pull-to-refresh are both off, so the list content only changes through
            // requestRecommendMics.
            it.setLoadingMoreEnabled(false)
            it.setPullRefreshEnabled(false)
        }

        // Each chip opens a picker preselected with the stored key. The report that follows uses
        // ext values 1 to 4 to tell which chip was tapped: gender, age, province or
        // connected-before.
        findViewById<UniversalDrawableFrameLayout>(R.id.layout_gender)?.clickWithTrigger {
            DictionaryUtil.showSinglePickerWithTitleRes(context, R.string.gender,
                "gender",
                2,
                RecommendMicManager.userPosition,
                object : OnSingleSelectItemsCallback {
                    override fun onItemSelected(item: DictionaryBean) {
                        // Picking the value that is already active returns early, so the label,
                        // the style and the request all stay unchanged. Otherwise both the key and
                        // the display value are stored, so that refreshFilterViews can rebuild the
                        // chip when it next runs.
                        if (RecommendMicManager.userPosition == item.key) return
                        RecommendMicManager.userPosition = item.key
                        RecommendMicManager.roomId = item.value
                        // A key of -1 clears the filter: the chip goes back to its title text and
                        // the unselected style.
                        if (item.key == -1) {
                            (findViewById<TextView>(R.id.tv_gender))?.setText(context.getString(R.string.gender))
                            setFilterSelected(
                                findViewById(R.id.tv_gender),
                                findViewById(R.id.layout_gender),
                                false
                            )
                        } else {
                            (findViewById<TextView>(R.id.tv_gender))?.text =
                                item.value
                            setFilterSelected(
                                findViewById(R.id.tv_gender),
                                findViewById(R.id.layout_gender),
                                true
                            )
                        }
                        requestRecommendMics()
                    }
                }, null
            )
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(427)
                .setAccessPointDesc("筛选项点击")
                .setExtInt1(1)
                .report()

        }
        findViewById<UniversalDrawableFrameLayout>(R.id.layout_age)?.clickWithTrigger {
            DictionaryUtil.showAgeSpanPickerViewWithTitle(
                context, R.string.age,
                2,
                RecommendMicManager.micPosition,
                RecommendMicManager.sourceType,
                object : OnItemSelectListener<DictionaryBean> {
                    override fun onItemSelected(
                        provinceDictionaryBean: DictionaryBean?,
                        cityDictionaryBean: DictionaryBean?,
                        areaTypeRes: DictionaryBean?
                    ) {
                        // Both bounds must come back non-null, and the third argument is ignored.
                        // The update is skipped only when both bounds equal the stored ones, so
                        // changing either bound alone still reloads the list.
                        if (provinceDictionaryBean == null || cityDictionaryBean == null) return
                        if (RecommendMicManager.micPosition == provinceDictionaryBean.key
                            && RecommendMicManager.sourceType == cityDictionaryBean.key
                        ) return
                        RecommendMicManager.micPosition = provinceDictionaryBean.key
                        RecommendMicManager.sourceType = cityDictionaryBean.key

                        // The age filter counts as cleared only when both bounds are -1. A single
                        // open bound still counts as selected and gets the same label rules as in
                        // refreshFilterViews.
                        if (provinceDictionaryBean.key == -1 && cityDictionaryBean.key == -1) {
                            (findViewById<TextView>(R.id.tv_age))?.setText(context.getString(R.string.age))
                            setFilterSelected(
                                findViewById(R.id.tv_age),
                                findViewById(R.id.layout_age),
                                false
                            )

                        } else {

                            val ageDesc = when {
                                provinceDictionaryBean.key == -1 -> "18-${cityDictionaryBean.key}岁"
                                cityDictionaryBean.key == -1 -> "${provinceDictionaryBean.key}岁以上"
                                else -> "${provinceDictionaryBean.key}-${cityDictionaryBean.key}岁"
                            }
                            (findViewById<TextView>(R.id.tv_age))?.text = ageDesc
                            setFilterSelected(
                                findViewById(R.id.tv_age),
                                findViewById(R.id.layout_age),
                                true
                            )
                        }
                        requestRecommendMics()

                    }
                },
                object : OnPickerDialogCallback {
                    // The created picker dialog is kept in dialogFragment; the province picker
                    // does the same.
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        dialogFragment = pickerDialog
                    }
                })

            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(427)
                .setAccessPointDesc("筛选项点击")
                .setExtInt1(2)
                .report()

        }

        findViewById<UniversalDrawableFrameLayout>(R.id.layout_province)?.clickWithTrigger {
            DictionaryUtil.showSinglePickerWithTitleRes(context, R.string.province,
                "province",
                2,
                RecommendMicManager.roomType,
                object : OnSingleSelectItemsCallback {
                    override fun onItemSelected(item: DictionaryBean) {
                        // This follows the same flow as the gender chip, keyed by roomType, with
                        // the display label stored in roomSid.
                        if (RecommendMicManager.roomType == item.key) return

                        RecommendMicManager.roomType = item.key
                        RecommendMicManager.roomSid = item.value
                        if (item.key == -1) {
                            (findViewById<TextView>(R.id.tv_province))?.setText(context.getString(R.string.province))
                            setFilterSelected(
                                findViewById(R.id.tv_province),
                                findViewById(R.id.layout_province),
                                false
                            )

                        } else {
                            (findViewById<TextView>(R.id.tv_province))?.text =
                                item.value
                            setFilterSelected(
                                findViewById(R.id.tv_province),
                                findViewById(R.id.layout_province),
                                true
                            )
                        }
                        requestRecommendMics()

                    }
                },
                object : OnPickerDialogCallback {
                    override fun onDialogCreated(pickerDialog: BaseDialogFragment) {
                        dialogFragment = pickerDialog
                    }
                })

            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(427)
                .setAccessPointDesc("筛选项点击")
                .setExtInt1(3)
                .report()

        }

        findViewById<UniversalDrawableFrameLayout>(R.id.layout_miced)?.clickWithTrigger {
            // The connected-before picker is built from micLabels and micValues rather than a
            // named dictionary. Its selection is stored in pageIndex and sourceTag.
            val title = context.getString(R.string.is_miced)
            DictionaryUtil.showCodedPickerView(context,
                title,
                micLabels,
                micValues,
                2,
                RecommendMicManager.pageIndex,
                object : OnSingleSelectItemsCallback {
                    override fun onItemSelected(item: DictionaryBean) {
                        if (RecommendMicManager.pageIndex == item.key) return

                        RecommendMicManager.pageIndex = item.key
                        RecommendMicManager.sourceTag = item.value
                        if (item.key == -1) {
                            (findViewById<TextView>(R.id.tv_miced))?.text =
                                context.getString(R.string.is_miced)
                            setFilterSelected(
                                findViewById(R.id.tv_miced),
                                findViewById(R.id.layout_miced),
                                false
                            )
                        } else {
                            (findViewById<TextView>(R.id.tv_miced))?.text =
                                item.value
                            setFilterSelected(
                                findViewById(R.id.tv_miced),
                                findViewById(R.id.layout_miced),
                                true
                            )
                        }
                        requestRecommendMics()

                    }
                },
                null)

            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(427)
                .setAccessPointDesc("筛选项点击")
                .setExtInt1(4)
                .report()
        }

        // The close icon only dismisses the dialog; the filter values already written to
        // RecommendMicManager are left as they are.
        findViewById<ImageView>(R.id.iv_close)?.clickWithTrigger {
            dismiss()
        }

    }

    /**
     * Replaces the adapter's items with the result, which may be null, and ends the list's refresh
     * state. notifyDataSetChanged sits outside the let, so the adapter redraws even if the list
     * view is not found.
     */
    override fun showRecommendMics(recommendMics: ArrayList<RecommendMicEntity.RecommendMic>?) {
        findViewById<XRecyclerView>(R.id.rv_list)?.let {
            adapter?.replaceItems(recommendMics)
            it.refreshComplete()
        }
        adapter?.notifyDataSetChanged()
    }


    /**
     * At the start of a load, the adapter updates its empty state and the list's refresh state is
     * ended before the rows are redrawn.
     */
    override fun onLoadStart() {
        findViewById<XRecyclerView>(R.id.rv_list)?.let {
            adapter?.updateEmptyState()
            it.refreshComplete()
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * This holds the picker dialog handed over by the age and province pickers' onDialogCreated
     * callbacks.
     */
    private var dialogFragment: BaseDialogFragment? = null

    /**
     * 预览视频
     */
    override fun onVideoPreviewClick(recommendMic: RecommendMicEntity.RecommendMic) {
        // Copying the property into a local val lets the is-check smart-cast it to BaseActivity.
        // The preview opens only when the host is a BaseActivity, but the click is reported either
        // way.
        val activity = activity

        if (activity is BaseActivity) {
            LiveVideoAuthPreviewDialog.show(activity, recommendMic)
        }
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(474)
            .setAccessPointDesc("预览视频按钮点击")
            .report()
    }

    /**
     * 展示条目
     */
    override fun showMicInfo(infoEntity: RecommendMicInfoEntity) {
        // Dismissal depends on the context still being alive, yet the broadcast is sent in both
        // cases. Receivers of action_live_set_recommend_mic read the serialized entity under the
        // key user.
        if (ZAUtils.isContextAlive(context)) dismiss()
        val bundle = Bundle()
        bundle.putSerializable("user", infoEntity)
        BroadcastUtil.sendBroadcastWithExtras(
            context,
            bundle, "action_live_set_recommend_mic"
        )
    }

    /**
     * An unselected chip shows the small arrow on the right, grey text and a 1dp grey stroke. A
     * selected chip drops the arrow and uses the pink colour for both text and stroke. The
     * background is built anew on every call, for either state.
     */
    private fun setFilterSelected(textView: TextView, viewGroup: ViewGroup, selected: Boolean) {
        if (!selected) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_small_arrow, 0
            )
            textView.setTextColor(Color.parseColor("#999999"))
            UniversalDrawableFactory.createStateless().shape(2)
                .colorStroke(Color.parseColor("#999999"))
                .strokeWidth(DensityUtils.dip2px(context, 1f))
                .asBackground(viewGroup)

        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0
            )
            textView.setTextColor(Color.parseColor("#FF2E7F"))
            UniversalDrawableFactory.createStateless().shape(2)
                .colorStroke(Color.parseColor("#FF2E7F"))
                .strokeWidth(DensityUtils.dip2px(context, 1f))
                .asBackground(viewGroup)
        }
    }

    /**
     * 推荐条目点击_展示
     */
    override fun onShowClick(recommendMic: RecommendMicEntity.RecommendMic) {
        // A null userId is passed to the presenter as an empty string. The report's ext value
        // falls back to 0 when the id is null or not numeric: abc gives 0, while 12345 gives
        // 12345.
        presenter?.setRecommendMic(recommendMic.userId ?: "")
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(428)
            .setAccessPointDesc("“展示”按钮点击")
            .setExtInt1(recommendMic.userId?.toIntOrNull() ?: 0)
            .report()
    }

    companion object {
        @JvmStatic
        fun launch(baseActivity: BaseActivity) {
            RecommendMicDialog(
                baseActivity,
                R.style.CommonDialog_Fullscreen_Transparent
            ).showAtBottom()
        }
    }

}
