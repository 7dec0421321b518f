/*
 * A banner that slides down from the top of a parent view. It shows an avatar, a name and text
 * from a system dialog entity, vibrates, and slides back up after a timeout, a close tap or a tap
 * on the go button. show() stores the entity, starts the timer and vibration, binds the views,
 * adds the banner and animates it in. Each exit path sets action and then calls slideOutAndRemove,
 * which reports through reportAndCancel and detaches the view when the animation ends. On exit it
 * also resets OverallDialogManager's last show time to 0 and sets its state to 2.
 */
package com.dalvebex.android.ui.overall_dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import com.dalvebex.android.R
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.entity.BaseOverallDialogEntity
import com.dalvebex.android.entity.DialogReportEntity
import com.dalvebex.android.entity.SystemOverallDialogEntity
import com.dalvebex.android.ui.overall_dialog.manager.OverallDialogManager
import com.dalvebex.android.ui.overall_dialog.presenter.DialogPresenter
import com.talreren.base.util.DensityUtils

import kotlinx.android.synthetic.main.system_dialog_float.view.*

class SystemDialogFloat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // Set only in startDisplay, and only when the entity is a SystemOverallDialogEntity; while it
    // is null, bindViews binds nothing and the go button does nothing.
    private var systemEntity: SystemOverallDialogEntity? = null
    private var dialogEntity: BaseOverallDialogEntity? = null
    private val mPresenter by lazy {
        DialogPresenter()
    }
    private val mHandler by lazy {
        Handler()
    }
    private var vibrator: Vibrator? = null

    /**
     * 显示时长，未配置时默认 15 秒
     */
    private val duration: Long
        get() {
            // A missing or non-positive playDuration, such as 0 or -1, becomes 15 * 1000 = 15000
            // ms, while 8000 is kept as 8000.
            var playDuration = dialogEntity?.playDuration ?: 0
            if (playDuration <= 0) {
                playDuration = 15 * 1000
            }
            return playDuration
        }
    // Set in startDisplay; reportAndCancel subtracts it from the current time to report how many
    // milliseconds the banner was shown.
    private var startTime: Long = 0

    /**
     * 0 关闭    1点击跳转  2超时
     */
    private var action: Int = 0
    private var gestureDetector: GestureDetector

    init {
        View.inflate(context, R.layout.system_dialog_float, this)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        tag = TAG
        // onDown returns true, so the banner claims each touch sequence and touches do not fall
        // through to views beneath it; flings are consumed without any effect.
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent?): Boolean {

                return true
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                return true
            }
        })
        initButtons()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private fun slideOutAndRemove() {
        // Reporting and cancelling run before the animation, so the pending timeout cannot fire
        // again during the 400 ms slide-out.
        reportAndCancel()
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f)
        animation.duration = 400
        animation.interpolator = AccelerateInterpolator()
        // fillAfter keeps the view shifted up by its own height until onAnimationEnd removes it,
        // so it does not flash back into place.
        animation.fillAfter = true
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                (parent as? ViewGroup)?.removeView(this@SystemDialogFloat)
            }
        })
        startAnimation(animation)
    }

    private fun startDisplay() {
        startTime = System.currentTimeMillis()
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        vibrateIfNeeded()
        // When the timer fires after duration ms, the exit is recorded as action 2 (timeout).
        mHandler.postDelayed({
            action = 2
            slideOutAndRemove()
        }, duration)
        // This must run before bindViews in show(), because bindViews reads systemEntity.
        if (dialogEntity is SystemOverallDialogEntity) {
            systemEntity = dialogEntity as SystemOverallDialogEntity
        }
    }

    private fun bindViews() {
        systemEntity?.let {
            ImageLoaderUtil.loadCircleAvatar(iv_avatar, PhotoUrlUtils.cropSquareCentered(it.avatarURL, DensityUtils.dp2px(context, 100f)),
                    it.gender)
            tv_name.text = it.nickName
            // For a self anchor the label is the invite text and the body is content; otherwise
            // the label is the dating text and the body is title.
            if (it.isSelfAnchor) {
                tv_label.setText(R.string.invite_dating)
                tv_title.text = it.content
            } else {
                tv_label.setText(R.string.is_dating)
                tv_title.text = it.title
            }
        }

    }

    private fun reportAndCancel() {
        OverallDialogManager.getInstance().setLastShowTime(0)
        OverallDialogManager.getInstance().state = 2
        if (vibrator?.hasVibrator() == true) {
            vibrator?.cancel()
        }
        // Clearing all pending callbacks drops the timeout, so a tap on close or go does not cause
        // a second slide-out and report.
        mHandler.removeCallbacksAndMessages(null)
        dialogEntity?.let {
            val id = it.id.toString()
            val report = DialogReportEntity.Builder()
                    .withId(it.id)
                    .withType(it.type)
                    .withDispose(action)
                    .withSite(it.site)
                    .withPlayDuration(System.currentTimeMillis() - startTime)
                    .build()
            mPresenter.report(id, report)
        }
    }


    private fun vibrateIfNeeded() {
        val dialogEntity = dialogEntity
        // Vibrates unless the entity type is 18; the pattern waits 500 ms, vibrates for 1000 ms,
        // and the -1 means it does not repeat.
        if (dialogEntity == null || dialogEntity.type != 18) {
            vibrator?.vibrate(longArrayOf(500, 1000), -1)
        }
    }

    private fun initButtons() {
        btn_go.paint?.isFakeBoldText = true
        btn_go.clickWithTrigger {
            systemEntity?.let { entity ->
                if (context is Activity) {
                    ActivitySwitchUtils.openLiveProvider(context as Activity, entity.anchorId.toLong(), entity.liveType, 4)
                    action = 1
                    slideOutAndRemove()
                    DialogPresenter.reportDialogEvent(2, entity)
                }

            }
        }
        iv_close.clickWithTrigger {
            action = 0
            slideOutAndRemove()
            systemEntity?.let {
                DialogPresenter.reportDialogEvent(3, it)
            }
        }
    }


    fun show(parent: ViewGroup?, dialogEntity: BaseOverallDialogEntity?, action: Int) {
        if (parent == null) {
            return
        }

        dialogEntity ?: return
        // A view with this TAG already in the parent means a banner is showing, so a second one is
        // never added.
        if (parent.findViewWithTag<View>(TAG) != null) {
            return
        }
        this.dialogEntity = dialogEntity
        startDisplay()
        bindViews()
        parent.addView(this)
        // The banner enters from one full own height above (-1) to its resting place (0), over 400
        // ms with deceleration.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 400
        animation.interpolator = DecelerateInterpolator()
        animation.fillAfter = true
        startAnimation(animation)

        DialogPresenter.reportDialogEvent(1, dialogEntity)
    }


    companion object {
        /**
         * Also set as the view's tag in init, which lets show() find an existing banner with
         * findViewWithTag.
         */
        val TAG: String = SystemDialogFloat::class.java.simpleName
    }

}
