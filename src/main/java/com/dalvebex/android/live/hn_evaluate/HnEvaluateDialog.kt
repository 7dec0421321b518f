/*
 * Shows a full-screen bottom sheet where the user rates another user by choosing a satisfaction
 * level, optionally one tag and a short text, then submits. start loads the data through its own
 * EvaluateViewModel and passes it to the dialog in the fragment arguments. initData reads the
 * arguments back, builds the level buttons and the tags of the first level, and slides the content
 * down so only the level row shows. Choosing a level swaps the tags, slides the content up and
 * re-checks the submit button. Any submit result sets submitted, which stops onDestroy from
 * reporting a close.
 */
package com.dalvebex.android.live.hn_evaluate

import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.topPadding
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.flexbox.FlexboxLayout
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp10
import com.dalvebex.android.common.utils.ext.dp2
import com.dalvebex.android.common.utils.ext.dp50
import com.dalvebex.android.common.utils.ext.dp6
import com.dalvebex.android.common.utils.ext.dp96
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.R
import com.talreren.base.util.DensityUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.SimpleBitmapTarget
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch
import org.jetbrains.anko.sdk27.coroutines.textChangedListener
import me.yintaibing.universaldrawable.view.UniversalDrawableImageView

/**
 * 评价弹窗
 */
class HnEvaluateDialog : BaseDialogFragment() {

    /**
     * 偏移量
     */
    private var offset: Float = 0f

    /**
     * 选择的评分
     */
    private var selectedScore = 0

    /**
     * 是否输入
     */
    private var hasInputOption = false

    /**
     * 选择的标签Id
     */
    private val selectedTagIds = ArrayList<Int>()

    /**
     * 打开弹窗来源
     */
    private var source = 0

    /**
     * Target user; passed to submitEvaluate and, narrowed to Int, to both analytics reports.
     */
    private var userId = 0L

    /**
     * 数据小节
     */
    private var evaluateEntity: EvaluateEntity? = null

    /**
     * 是否已经提交了评论
     */
    private var submitted = false

    /**
     * Scoped to this fragment and separate from the EvaluateViewModel created in start; here it
     * only submits and emits submitResult.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(EvaluateViewModel::class.java)
    }

    companion object {

        /**
         * @param source 打开弹窗来源
         */
        @JvmStatic
        fun start(userId: Long, source: Int) {
            // Created directly rather than through a ViewModelProvider, so no lifecycle owns it;
            // observeForever keeps its observer attached regardless of any screen.
            val evaluateViewModel = EvaluateViewModel()
            // Each emission builds a new dialog; the entity travels in the arguments Bundle as a
            // Serializable and is read back in initData.
            evaluateViewModel.evaluateEntity.observeForever(Observer<EvaluateEntity> { value: EvaluateEntity ->
                val evaluateDialog = HnEvaluateDialog()
                evaluateDialog.arguments = bundleOf(
                    "source" to source,
                    "user_id" to userId,
                    "data" to value
                )
                val instance = BaseApplication.getInstance()
                val aty = instance.currentActivity
                // The dialog is shown only when the current activity is a FragmentActivity and no
                // fragment tagged with this class's name is already present.
                if (aty is FragmentActivity) {
                    val supportFragmentManager = aty.supportFragmentManager
                    if (supportFragmentManager.findFragmentByTag(HnEvaluateDialog::class.java.name) == null) {
                        evaluateDialog.show(supportFragmentManager)
                    }
                }
            })
            // Starts the load; the observer above does the showing, so nothing appears unless an
            // entity is emitted.
            evaluateViewModel.loadEvaluateInfo(userId, source)
        }
    }

    override fun getLayoutId() = R.layout.hn_evaluate_dialog
    override fun getWindowAnimations() = R.style.BottomPopupWindow
    /**
     * Full height makes root_layout cover the screen, so a tap outside content_layout lands on
     * root_layout and dismisses.
     */
    override fun getDialogHeight() = ViewGroup.LayoutParams.MATCH_PARENT

    override fun initData() {
        // Missing keys fall back to 0; a missing or non-EvaluateEntity "data" leaves
        // evaluateEntity null, and then no header, level or tag views are built.
        source = arguments?.getInt("source") ?: 0
        userId = arguments?.getLong("user_id") ?: 0L
        evaluateEntity = arguments?.getSerializable("data") as? EvaluateEntity
        evaluateEntity?.let {
            val ivAvatar = requireView().findViewById<UniversalDrawableImageView>(R.id.iv_avatar)
            ImageLoaderUtil.loadAvatar(
                ivAvatar, PhotoUrlUtils.cropSquare(
                    it.avatarUrl,
                    DensityUtils.dp2px(context, 60f)
                )
            )
            val tvNickname = requireView().findViewById<TextView>(R.id.tv_nickname)
            tvNickname.text = it.nickName
            val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
            tvTitle.text = it.desc
            val rgLevels = requireView().findViewById<FlexboxLayout>(R.id.rg_levels)
            rgLevels.removeAllViews()
            // Tags of the first level are shown without checking its button, so selectedScore
            // stays 0 until the user picks a level.
            it.satisfyLevel.forEachIndexed { index, level ->
                rgLevels.addView(createLevelView(level))
                // 默认第一个
                if (index == 0) {
                    showTags(level)
                }
            }
        }
        val contentLayout = requireView().findViewById<ConstraintLayout>(R.id.content_layout)
        // INVISIBLE still lays the view out, so it can be measured in the posted callback and
        // moved before it is first drawn.
        contentLayout.visibility = View.INVISIBLE
        contentLayout.post {
            // Looked up again because the fragment's view may be gone when the posted runnable
            // runs; then the callback simply returns.
            val view = this.view?.findViewById<ConstraintLayout>(R.id.content_layout)
                ?: return@post
            val height = view.measuredHeight
            val rgLevels = requireView().findViewById<FlexboxLayout>(R.id.rg_levels)
            val contentHeight = rgLevels.bottom + dp50
            // Pushes the content down so only the part down to the level row plus dp50 stays
            // visible. For example, height 1600 and rg_levels.bottom + dp50 = 1000 gives offset
            // 600. showLevelDetail later moves it up by the same 600.
            offset = (height - contentHeight).toFloat()
            requireView().findViewById<ConstraintLayout>(R.id.content_layout).translationY = offset
            requireView().findViewById<ConstraintLayout>(R.id.content_layout).visibility =
                View.VISIBLE
        }
        // Exposure event, sent each time initData runs.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(316)
            .setAccessPointDesc("评价弹层曝光")
            .setExtInt1(userId.toInt())
            .setExtInt3(source)
            .report()
    }

    /**
     * 更新提交按钮是否可用
     */
    private fun updateSubmitButton() {
        val btnSubmit = requireView().findViewById<Button>(R.id.btn_submit)
        // Enabled when the level does not require input, a tag is selected, or the text is not
        // blank. Before any level is chosen hasInputOption is false, so the button starts enabled.
        btnSubmit.isEnabled = !hasInputOption || selectedTagIds.isNotEmpty() ||
                !requireView().findViewById<EditText>(R.id.et_input).text.isNullOrBlank()
    }

    /**
     * 显示评论tag的时候，向上移动Content
     */
    private fun showLevelDetail() {
        // Only the first reveal animates; once the group is shown, later level changes skip this,
        // so the content moves up by offset once and ends at translationY 0.
        if (!requireView().findViewById<Group>(R.id.group_level_detail).isShown) {
            requireView().findViewById<Group>(R.id.group_level_detail).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.content_layout).animate()
                .translationYBy(-offset)
                .setDuration(100L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    override fun initView() {
        submitted = false
    }

    override fun initListeners() {
        with(requireView()) {
            // This view consumes taps on the content, so only taps outside it reach root_layout
            // and dismiss the dialog.
            findViewById<ConstraintLayout>(R.id.content_layout).onClick {
                findViewById<EditText>(R.id.et_input).setCursorVisible(false)
                hideSoftInput()
            }
            findViewById<FrameLayout>(R.id.root_layout).onClick {
                dismissSafely()
            }
            findViewById<ImageView>(R.id.iv_close).onClick {
                dismissSafely()
            }
            findViewById<Button>(R.id.btn_submit).clickWithTrigger {
                // Tag ids are sent comma-joined, e.g. [3, 7] becomes "3,7" and an empty list an
                // empty string; the text is trimmed.
                viewModel.submitEvaluate(
                    userId,
                    selectedScore,
                    selectedTagIds.joinToString(","),
                    findViewById<EditText>(R.id.et_input).text?.toString()?.trim(),
                    source
                )
            }
            findViewById<EditText>(R.id.et_input).textChangedListener {
                onTextChanged { text, _, _, _ ->
                    findViewById<TextView>(R.id.tv_input_counter).text =
                        if (text.isNullOrEmpty()) "" else "${text.length}/50"
                    updateSubmitButton()
                }
            }
            // The cursor stays hidden until a touch down; taps on the content or a level button
            // hide it again together with the keyboard.
            findViewById<EditText>(R.id.et_input).setCursorVisible(false)
            // 当点击的时候显示游标
            findViewById<EditText>(R.id.et_input).onTouch { _, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    findViewById<EditText>(R.id.et_input).setCursorVisible(true)
                }
            }
        }
        viewModel.submitResult.observe(this, Observer {
            // Marked before dismissing so onDestroy skips the close report.
            submitted = true
            dismissSafely()
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The close event is sent only when no submit result arrived, e.g. after the close icon or
        // an outside tap.
        if (!submitted) {
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(317)
                .setAccessPointDesc("评价弹层关闭")
                .setExtInt1(userId.toInt())
                .setExtInt3(source)
                .report()
        }
    }

    /**
     * 创建对应的评论等级的view
     */
    private fun createLevelView(level: SatisfyLevel): View {
        // The buttons sit in a FlexboxLayout, not a RadioGroup, so only one stays checked because
        // onLevelSelected unchecks the others.
        return RadioButton(context).apply {
            layoutParams =
                ViewGroup.LayoutParams(dp96, ViewGroup.LayoutParams.WRAP_CONTENT)
            backgroundResource = R.drawable.hn_evaluate_bg
            gravity = Gravity.CENTER
            rightPadding = dp2
            textSize = 17f
            // Removes the default radio circle; the loaded level image later becomes the button
            // drawable.
            setButtonDrawable(0)
            setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.hn_evaluate_txt_color))
            text = level.text
            ZAImageLoader.getLoader().with(this@HnEvaluateDialog.context)
                .load(
                    PhotoUrlUtils.cropSquare(
                        level.imageUrl, DensityUtils.dp2px(
                            BaseApplication.getContext(),
                            35f
                        )
                    )
                )
                .into(object : SimpleBitmapTarget() {
                    override fun onResourceReady(resource: Bitmap?) {
                        // A null bitmap leaves the button without an image.
                        if (resource == null) {
                            return
                        }
                        buttonDrawable = BitmapDrawable(
                            BaseApplication
                                .getContext().resources, resource
                        )
                    }
                })
            // Clicking only hides the cursor and keyboard; the selection itself is handled by
            // onCheckedChange.
            onClick {
                requireView().findViewById<EditText>(R.id.et_input).setCursorVisible(false)
                hideSoftInput()
            }
            // Only a check triggers selection; the unchecks that onLevelSelected causes on sibling
            // buttons are ignored here.
            onCheckedChange { buttonView, isChecked ->
                if (isChecked) {
                    onLevelSelected(level, buttonView)
                }
            }
        }
    }

    private fun showTags(level: SatisfyLevel) {
        // Switching level discards tag selections, since the ids belong to the previous level's
        // tag list.
        selectedTagIds.clear()
        requireView().findViewById<FlexboxLayout>(R.id.layout_tags).removeAllViews()
        for (tag in level.tags) {
            requireView().findViewById<FlexboxLayout>(R.id.layout_tags).addView(createTagView(tag))
        }
    }

    /**
     * 创建评论tag的view
     */
    private fun createTagView(tag: Tag): View {
        return CheckBox(context).apply {
            buttonDrawable = null
            leftPadding = dp10
            topPadding = dp6
            rightPadding = dp10
            bottomPadding = dp6
            gravity = Gravity.CENTER
            textSize = 14f
            setTextColor(
                ContextCompat
                    .getColor(BaseApplication.getContext(), R.color.hn_evaluate_txt_color_tag)
            )
            backgroundResource = R.drawable.hn_evaluate_bg
            text = tag.text
            // Stores tagId on the view so onTagChecked can match boxes against selectedTagIds.
            this.tag = tag.tagId
            onCheckedChange { _, isChecked ->
                onTagChecked(isChecked, tag)
            }
        }
    }

    private fun onLevelSelected(level: SatisfyLevel, view: View?) {
        // levelId becomes the submitted score; required decides whether a tag or text is needed
        // before submit.
        selectedScore = level.levelId
        hasInputOption = level.required
        // 取消其他评论等级的选中效果
        requireView().findViewById<FlexboxLayout>(R.id.rg_levels).apply {
            for (i in 0 until childCount) {
                val itemView = getChildAt(i)
                // Every other checked level button is unchecked; the view that fired keeps its
                // check.
                if (itemView is RadioButton && itemView != view) {
                    if (itemView.isChecked) {
                        itemView.isChecked = false
                    }
                }
            }
        }
        val tvTagTitle = requireView().findViewById<TextView>(R.id.tv_tag_title)
        tvTagTitle.text = level.desc

        // Tags are cleared before updateSubmitButton runs, so the button state reflects the new
        // level with no tag chosen.
        showTags(level)
        showLevelDetail()
        updateSubmitButton()
    }

    private fun onTagChecked(isChecked: Boolean, tag: Tag) {
        // Tags act as single choice: every box whose id is already in selectedTagIds is unchecked,
        // and its own handler then removes that id. With [4] selected, checking 9 unchecks box 4
        // and adds 9, leaving [9] once box 4's handler runs. The new box is spared because its id
        // is not yet in the list.
        if (isChecked) {
            requireView().findViewById<FlexboxLayout>(R.id.layout_tags).apply {
                for (i in 0 until childCount) {
                    val itemView = getChildAt(i)
                    if (itemView is CheckBox) {
                        val selectedTag =
                            selectedTagIds.firstOrNull { it == (itemView.tag as? Int) }
                        if (selectedTag != null) {
                            itemView.isChecked = false
                        }
                    }
                }
            }
            selectedTagIds.add(tag.tagId)
        } else {
            // Removes by value, not by index; an id that is not in the list is ignored.
            selectedTagIds.remove(tag.tagId)
        }
        updateSubmitButton()
    }

}
