/*
 * Shows a bottom dialog where the user rates another user: a satisfaction level, optional tags and
 * up to a short text, sent through EvaluateViewModel. start() loads the data and puts it in the
 * arguments, and initViews() builds the level buttons from it. initViews() also pushes the content
 * down so only the part down to the levels shows. Picking a level shows that level's tags, slides
 * the content up and rechecks the submit button. A submitState emission marks the dialog as
 * submitted, so onDestroy skips the close report.
 */
package com.dalvebex.android.ui.hn_evaluate

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dalvebex.android.R
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.sensetime.liveness.motion.util.DensityUtil
import com.talreren.base.util.DensityUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.SimpleBitmapTarget

import kotlinx.android.synthetic.main.hn_evaluate_dialog.*

import org.jetbrains.anko.bundleOf
import org.jetbrains.anko.forEachChild
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

/**
 * Desc: 评价弹窗
 */
class HnEvaluateDialog : BaseDialogFragment() {

    /**
     * Ids of the checked tags. They are cleared whenever a level's tags are redrawn, and joined
     * into the submit request.
     */
    private val selectedTagIds = arrayListOf<Int>()
    private val viewModel by lazy { ViewModelProviders.of(this)[EvaluateViewModel::class.java] }

    /**
     * Copied from the chosen level's isRequired flag; while true, submit needs a tag or non-blank
     * text.
     */
    private var needTags = false
    private var evaluateEntity: EvaluateEntity? = null
    private var userId = 0L
    private var selectedLevelId = 0
    /**
     * Distance the content is moved down at first layout; showLevelDetail moves it back by the
     * same amount.
     */
    private var translationOffset = 0f
    /**
     * Lets onDestroy tell a submitted evaluation from a plain close.
     */
    private var submitted = false

    override fun onBeforeShow() {
        submitted = false
    }

    override fun initListener() {
        content_layout.onClick {
            et_input.isCursorVisible = false
            hideKeyboard()
        }
        root_layout.onClick {
            dismissDialog()
        }
        iv_close.onClick {
            dismissDialog()
        }
        // Tag ids are comma-joined, so [3, 7] becomes "3,7"; the text is trimmed, or null when the
        // field has no text.
        btn_submit.clickWithTrigger {
            viewModel.submitEvaluate(userId, selectedLevelId,
                    selectedTagIds.joinToString(","),
                    et_input.text?.toString()?.trim())
        }
        et_input.textChangedListener {
            // The counter reads e.g. "12/50" and is blank for empty input; every edit also
            // rechecks the submit button.
            onTextChanged { text, _, _, _ ->
                tv_input_counter.text =
                        if (text.isNullOrEmpty()) "" else "${text.length}/50"
                updateSubmitButton()
            }
        }
        et_input.isCursorVisible = false
        // returnValue = false leaves the touch unconsumed, so the field still takes focus; only
        // the cursor is switched on.
        et_input.onTouch(returnValue = false) { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                et_input.isCursorVisible = true
            }
        }
        // Any emission counts as a finished submit.
        viewModel.submitState.observe(this, Observer {
            submitted = true
            dismissDialog()
        })
    }

    override fun initViews() {
        // Missing arguments give user id 0 and a null entity, in which case no avatar, text or
        // levels are set.
        userId = arguments?.getLong("user_id") ?: 0
        evaluateEntity = arguments?.getSerializable("data") as? EvaluateEntity
        evaluateEntity?.let { data ->
            ImageLoaderUtil.loadAvatar(iv_avatar,
                    PhotoUrlUtils.getPhotoUrl(data.avatarUrl, DensityUtils.dp2px(context, 60f)))
            tv_nickname.text = data.nickName
            tv_title.text = data.desc

            // The first level's tags are drawn without checking it, so selectedLevelId stays 0
            // until the user taps a level.
            rg_levels.removeAllViews()
            data.satisfyLevel.forEachIndexed { index, level ->
                rg_levels.addView(createLevelView(level))
                if (index == 0) {
                    renderTags(level)
                }
            }
        }
        // The content stays invisible until the posted block runs after layout, when heights are
        // measured. The null check stops the block when the view is already gone.
        content_layout.visibility = View.INVISIBLE
        content_layout.post {
            if (null == content_layout) return@post
            val contentHeight = content_layout.measuredHeight
            val layoutHeight = rg_levels.bottom +
                    DensityUtil.dip2px(BaseApplication.getContext(), 50f)
            // Example: content height 900 px, levels bottom at 400 px and 50 dp = 150 px gives an
            // offset of 350, hiding everything below the levels plus a margin.
            translationOffset = (contentHeight - layoutHeight).toFloat()
            content_layout.translationY = translationOffset
            content_layout.visibility = View.VISIBLE
        }
        AccessPointReporter.create()
                .type("interestingdate")
                .accessPoint(316)
                .desc("评价弹层曝光")
                .extra1(userId.toString())
                .report()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The close event is reported only when the dialog was not dismissed by a successful
        // submit.
        if (!submitted) {
            AccessPointReporter.create()
                    .type("interestingdate")
                    .accessPoint(317)
                    .desc("评价弹层关闭")
                    .extra1(userId.toString())
                    .report()
        }
    }

    private fun updateSubmitButton() {
        // With needTags false the button is enabled even before any level is picked.
        btn_submit.isEnabled = !needTags || selectedTagIds.isNotEmpty() ||
                !et_input.text.isNullOrBlank()
    }

    private fun showLevelDetail() {
        // Runs once: after the group becomes visible, isShown stays true and later level changes
        // skip the slide. The slide moves the content back to its unshifted place over 100 ms.
        if (!group_level_detail.isShown) {
            group_level_detail.visibility = View.VISIBLE
            content_layout.animate()
                    .translationYBy(-translationOffset)
                    .setDuration(100)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
        }
    }

    private fun renderTags(level: SatisfyLevel) {
        // The previous level's selection is dropped because its tags no longer exist on screen.
        selectedTagIds.clear()
        layout_tags.removeAllViews()
        level.tags.forEach {
            layout_tags.addView(
                    createTagView(it)
            )
        }
    }

    private fun createLevelView(level: SatisfyLevel): View {
        val contentView = RadioButton(context)
        contentView.layoutParams = ViewGroup.LayoutParams(
                DensityUtil.dip2px(BaseApplication.getContext(), 96f),
                ViewGroup.LayoutParams.WRAP_CONTENT)
        contentView.setBackgroundResource(R.drawable.hn_evaluate_bg)
        contentView.gravity = Gravity.CENTER
        // The stock radio indicator is removed and the level image, loaded at 35 dp, is set as the
        // button drawable once it arrives. A null bitmap leaves the button with no image.
        contentView.rightPadding = paddingTiny
        contentView.textSize = 17f
        contentView.setButtonDrawable(0)
        contentView.setTextColor(
                ContextCompat.getColor(BaseApplication.getContext(), R.color.hn_evaluate_txt_color))
        contentView.text = level.text
        ZAImageLoader.get().with(context)
                .load(PhotoUrlUtils.getPhotoUrl(level.imageUrl, DensityUtils.dp2px(BaseApplication.getContext(), 35f)))
                .into(object : SimpleBitmapTarget() {
                    override fun onResourceReady(resource: Bitmap?) {
                        if (null == resource) return
                        contentView.buttonDrawable =
                                BitmapDrawable(BaseApplication.getContext().resources, resource)
                    }
                })
        contentView.onClick {
            et_input.isCursorVisible = false
            hideKeyboard()
        }
        // Only the checked transition is handled; unchecking a level does nothing here.
        contentView.onCheckedChange { buttonView, isChecked ->
            if (isChecked) {
                selectLevel(level, buttonView)
            }
        }
        return contentView
    }

    private fun createTagView(tag: Tag): View {
        val contentView = CheckBox(context)
        contentView.buttonDrawable = null
        contentView.setPadding(paddingMedium, paddingSmall, paddingMedium, paddingSmall)
        contentView.gravity = Gravity.CENTER
        contentView.textSize = 14f
        contentView.setTextColor(
                ContextCompat.getColor(BaseApplication.getContext(), R.color.hn_evaluate_txt_color_tag))
        contentView.setBackgroundResource(R.drawable.hn_evaluate_bg)
        contentView.text = tag.text
        // The tag id is kept on the view so toggleTag can match checked boxes against
        // selectedTagIds.
        contentView.tag = tag.id
        contentView.onCheckedChange { buttonView, isChecked ->
            toggleTag(isChecked, tag)
        }
        return contentView
    }

    private fun selectLevel(level: SatisfyLevel, target: View?) {
        selectedLevelId = level.levelId
        needTags = level.isRequired
        // Unchecks every other checked level button, so only the tapped level stays checked.
        rg_levels.forEachChild {
            if (it is RadioButton && it != target && it.isChecked) {
                it.isChecked = false
            }
        }
        // Redrawing the tags clears any tag choice before the submit state is recomputed.
        tv_tag_title.text = level.desc
        renderTags(level)
        showLevelDetail()
        updateSubmitButton()
    }

    private fun toggleTag(added: Boolean, tag: Tag) {
        if (added) {
            // only one tag stays checked: uncheck the ones already selected
            layout_tags.forEachChild {
                if (it is CheckBox && selectedTagIds.any { tagId -> tagId == it.tag }) {
                    it.isChecked = false
                }
            }
            // The new id is added after the loop, so the box just checked is not matched and
            // unchecked by it. The old boxes leave the list through their own unchecked calls.
            selectedTagIds.add(tag.id)
        } else {
            selectedTagIds.remove(tag.id)
        }
        updateSubmitButton()
    }

    override fun getLayoutId(): Int = R.layout.hn_evaluate_dialog

    /**
     * The dialog fills the whole height, so taps on root_layout outside the content dismiss it.
     */
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getThemeRes(): Int = R.style.BottomPopupWindow

    companion object {
        /**
         * Paddings are converted from dp once, using the application context, and shared by all
         * dialog instances.
         */
        private val paddingTiny = DensityUtil.dip2px(BaseApplication.getContext(), 2f)
        private val paddingSmall = DensityUtil.dip2px(BaseApplication.getContext(), 6f)
        private val paddingMedium = DensityUtil.dip2px(BaseApplication.getContext(), 10f)

        @JvmStatic
        fun start(userId: Long) {
            EvaluateViewModel().apply {
                this.entity.observeForever {
                    bundleOf("user_id" to userId, "data" to it).let { bundle ->
                        HnEvaluateDialog().apply {
                            arguments = bundle
                            val acts = BaseApplication.getInstance()
                            val currentAct = acts.currentActivity
                            if (currentAct is FragmentActivity) {
                                currentAct.supportFragmentManager.let {
                                    showDialog(it)
                                }
                            }
                        }

                    }
                }
                // Loading starts after the observer is registered, so the first result reaches it.
                loadInfo(userId)
            }
        }
    }
}
