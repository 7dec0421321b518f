/*
 * Shows an overlay that runs a two-phase recording timer on one ProgressBar, advanced by Handler
 * ticks every 100 ms. prepareRecording starts a 3-second ready phase. When that bar fills,
 * startRecording switches the same bar to a countdown of totalDuration ms and starts a blinking
 * dot. When the countdown fills, endRecording resets the view and broadcasts the recordId. Both
 * runnables share the handler, so reset, which also runs on detach, cancels whichever phase is
 * pending.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.live.R
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.ToastUtils

/**
 * 直播间录制状态蒙层
 *
 */
class RecordPromptLayout @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Held in milliseconds: prepareRecording converts seconds to ms, and this value becomes the
     * countdown bar's max.
     */
    private var totalDuration: Int = 0

    private var recordId: Long = 0L

    private var animator: ValueAnimator? = null

    private var handler: Handler? = null

    private var progressRunnable: Runnable? = null

    private var countdownRunnable: Runnable? = null

    /**
     * Keeps the layout's original bar drawable, because startRecording swaps in the red one and
     * prepareRecording puts this one back for the next run.
     */
    private var readyDrawable: Drawable? = null

    init {
        FrameLayout.inflate(mContext, R.layout.layout_record_status_layer, this)
        readyDrawable = findViewById<ProgressBar>(R.id.progress_bar)?.progressDrawable
        handler = Handler()
        // Each tick adds 100 and reposts itself 100 ms later. With max 3000 that takes 30 ticks,
        // about 3 s; the tick that reaches max starts recording instead of reposting.
        progressRunnable = Runnable {
            findViewById<ProgressBar>(R.id.progress_bar)?.run {
                progress += 100
                if (progress >= max) {
                    // 进度条跑完了，录制开始了
                    startRecording()
                } else {
                    this@RecordPromptLayout.handler?.postDelayed(progressRunnable, 100)
                }
            }
        }

        countdownRunnable = Runnable {
            findViewById<ProgressBar>(R.id.progress_bar)?.run {
                progress += 100
                if (progress >= max) {
                    // 倒计时结束了，录制结束了
                    endRecording()
                } else {
                    // The remaining seconds are rounded up. With max 10000 and progress 2300: 7700
                    // / 1000 = 7, + 1 = 8. At progress 9900: 100 / 1000 = 0, + 1 = 1.
                    val sec = (max - progress) / 1000 + 1
                    this@RecordPromptLayout.findViewById<TextView>(R.id.tv_record_tip)?.run {
                        text = BaseApplication.getAppContext().getString(
                            R.string.video_recording,
                            sec
                        )
                    }
                    this@RecordPromptLayout.handler?.postDelayed(countdownRunnable, 100)
                }
            }
        }
    }

    /**
     * Stops pending ticks and the blink once the view leaves the window, so no runnable keeps
     * updating a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reset()
    }

    /**
     * 准备录制
     */
    fun prepareRecording(
        recordingDuration: Int,
        recordId: Long,
        otherId : Long,
        gender: Int
    ) {
        // For example, 15 seconds becomes 15000 ms. With 0 the countdown max is 0, and the first
        // countdown tick already counts as finished.
        this.totalDuration = recordingDuration * 1000
        this.recordId = recordId

        // 根据录制对方的性别展示左边还是右边
        if (GenderUtils.isMatchmakerMale(gender)) {
            // 男
            findViewById<View>(R.id.v_left)?.visibility = View.GONE
            findViewById<View>(R.id.v_right)?.visibility = View.VISIBLE

        } else {
            // 女
            findViewById<View>(R.id.v_left)?.visibility = View.VISIBLE
            findViewById<View>(R.id.v_right)?.visibility = View.GONE
        }

        // 先3秒等待倒计时
        findViewById<TextView>(R.id.tv_record_tip)?.setText(R.string.video_record_ready)
        // Restores the ready drawable, since a previous run may have left the red recording
        // drawable on the bar.
        findViewById<ProgressBar>(R.id.progress_bar)?.progressDrawable = readyDrawable
        findViewById<ProgressBar>(R.id.progress_bar)?.max = 3000
        findViewById<ProgressBar>(R.id.progress_bar)?.progress = 0

        handler?.postDelayed(progressRunnable, 100)
    }

    /**
     * 重置
     */
    fun reset() {
        // Listeners are removed before end(), so jumping to the end value does not run the blink
        // listener one last time.
        animator?.removeAllUpdateListeners()
        animator?.end()
        visibility = View.GONE
        // A null token removes every pending callback and message, which stops both the ready and
        // the countdown ticks.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 录制结束了
     */
    private fun endRecording() {
        // The reset runs first, so the overlay is hidden and the ticks stop before listeners
        // receive the record_id broadcast.
        reset()
        // 发送录制结束的广播
        val bundle = Bundle()
        bundle.putLong("record_id", recordId)
        BroadcastUtil.sendBroadcastWithExtras(
            BaseApplication.getAppContext(),
            bundle,
            "action_live_video_record_end"
        )
    }

    /**
     * 开始录制
     */
    private fun startRecording() {
        // totalDuration 15000 gives 15, shown in both the toast and the tip.
        val sec = totalDuration / 1000
        // 开始录制了
        ToastUtils.showToast(
            BaseApplication.getAppContext(),
            BaseApplication.getAppContext().getString(R.string.record_start, sec)
        )

        findViewById<TextView>(R.id.tv_record_tip)?.run {
            text = BaseApplication.getAppContext().getString(R.string.video_recording, sec)
        }
        findViewById<ProgressBar>(R.id.progress_bar)?.progressDrawable =
            ContextCompat.getDrawable(
                BaseApplication.getAppContext(),
                R.drawable.progress_transparent_red
            )
        findViewById<ProgressBar>(R.id.progress_bar)?.progress = 0
        findViewById<ProgressBar>(R.id.progress_bar)?.max = totalDuration

        handler?.postDelayed(countdownRunnable, 100)

        // 闪啊闪
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator?.duration = 300
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.repeatMode = ValueAnimator.REVERSE
        animator?.addUpdateListener { it ->
            val animatedValue = it.animatedValue as Float
            if (animatedValue <= 0.5f) {
                findViewById<ImageView>(R.id.iv_record_dot)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_record_dot)?.visibility = View.INVISIBLE
            }
        }
        animator?.start()
    }
}
