/*
 * Shows a record button with an elapsed-time label and a progress bar, and times a video recording
 * through a Handler tied to this view. A tap reaches onClick. In record mode, toggleRecord moves
 * status from init to running and posts EVENT_PREPARED. handleMessage then repeats EVENT_PROGRESS
 * every 50 ms, updating the label, the bar and the listener, until a second tap or the 60 second
 * cap ends it. In photo mode a tap only calls onRecordTap. The tap path and the message loop share
 * status, duration and startTime, and resetView returns them to the initial state in record mode.
 */
package com.dalvebex.android.moment.photo_and_video.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.moment.R
import com.talreren.base.util.DateUtils
import com.talreren.base.util.ToastUtils

import kotlinx.android.synthetic.main.video_record_layout.view.*

/**
 * 视频录制浮层类
 *
 */
class VideoRecordLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Handler.Callback, View.OnClickListener {
    /**
     * 已录制时长
     */
    private var duration: Long = 0
    /**
     * 当前状态
     */
    private var status = RECORD_STATUS_INIT
    /**
     * 录制开启时间
     */
    private var startTime: Long = 0
    /**
     * 当前使用场景
     */
    private var mediaType: Int = MEDIA_TYPE_RECORD

    /**
     * 视频进度录制监听
     */
    private var mRecordListener: RecordListener? = null

    // Created on first use; Handler(Callback) binds to the looper of the thread that first touches
    // it and sends every message to handleMessage below.
    private val mHandler: Handler by lazy {
        Handler(this)
    }

    // The layout must be inflated before any child view is touched; the progress bar starts empty
    // and button taps go through clickWithTrigger to onClick.
    init {
        View.inflate(context, R.layout.video_record_layout, this)
        voice_progress.setProgress(0f)
        iv_record.clickWithTrigger(300, this)
    }

    companion object {
        //点击录制
        const val EVENT_PREPARED = 0x10
        //结束录制
        const val EVENT_FINISH = 0x11
        //录制进度更新
        const val EVENT_PROGRESS = 0x12

        //初始化状态
        const val RECORD_STATUS_INIT = 0x1
        //录制中
        const val RECORD_STATUS_RUNNING = 0x2
        //准备结束
        const val RECORD_STATUS_READY_FINISH = 0x3

        //拍照场景
        private const val MEDIA_TYPE_PHOTO = 1
        //录像场景
        private const val MEDIA_TYPE_RECORD = 2

        /**
         * 视频最长录制时长
         */
        const val DEFAULT_RECORD_DURATION = 60 * 1000
        /**
         * 视频最短有效录制时长
         */
        const val RECORD_DURATION_TOO_SHORT = 5 * 1000
    }

    // EVENT_PREPARED starts the timer, EVENT_PROGRESS posts itself again every 50 ms while
    // updating the views, and EVENT_FINISH ends the run; returning false also lets the Handler's
    // own handleMessage run, which does nothing for a plain Handler.
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            EVENT_PREPARED -> {
                duration = 0
                mRecordListener?.onRecordStart()
                // Clears any progress chain left from an earlier run, so only one EVENT_PROGRESS
                // loop is active.
                mHandler.removeCallbacksAndMessages(null)
                mHandler.sendEmptyMessage(EVENT_PROGRESS)
                tv_record_time.text = resources.getString(R.string.time_start)
                // Setting startTime after queuing the progress message still works, because the
                // queued message is only handled after this branch returns.
                startTime = System.currentTimeMillis()
            }
            EVENT_PROGRESS -> {
                //更新当前进度duration
                duration = System.currentTimeMillis() - startTime
                //录制时长达到60秒
                if (duration >= DEFAULT_RECORD_DURATION) {
                    // Posted with no delay, so it runs before the 50 ms progress message queued
                    // next; finishRecord then removes that pending message, which stops the loop.
                    mHandler.sendEmptyMessage(EVENT_FINISH)
                }
                mHandler.sendEmptyMessageDelayed(EVENT_PROGRESS, 50)
                tv_record_time.text = DateUtils.getRecordTime(duration)
                // Percent of the 60 000 ms cap, e.g. 15 000 ms gives 100 * 15 000 / 60 000 = 25.
                voice_progress.setProgress(100f * duration / DEFAULT_RECORD_DURATION)
                mRecordListener?.onRecordProgress(duration)
            }
            EVENT_FINISH -> {
                finishRecord()
                // Set after finishRecord, whose reset zeroes duration in record mode, so after an
                // automatic stop duration reads as the full cap.
                duration = DEFAULT_RECORD_DURATION.toLong()
            }
        }

        return false
    }

    // In record mode a tap toggles recording; in any other mode it only reports the tap to the
    // listener.
    override fun onClick(v: View) {
        if (v.id == R.id.iv_record) {
            if (mediaType == MEDIA_TYPE_RECORD) {
                toggleRecord()
            } else {
                mRecordListener?.onRecordTap()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dropping the listener and every pending message keeps the progress loop from touching
        // views or callbacks after detach.
        mRecordListener = null
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 录制状态改变
     *
     * @param state
     */
    private fun setStatus(state: Int) {
        // Only the running state changes the button look; READY_FINISH resets the views, and in
        // record mode that reset puts status back to RECORD_STATUS_INIT at once.
        when (state) {
            RECORD_STATUS_INIT -> status = RECORD_STATUS_INIT
            RECORD_STATUS_RUNNING -> {
                status = RECORD_STATUS_RUNNING
                tv_record_time?.visibility = View.VISIBLE
                voice_progress?.visibility = View.VISIBLE
                iv_record?.setBackgroundResource(R.drawable.moment_bg_video_recording)
                iv_record?.setImageResource(R.drawable.moment_icon_video_pause)
            }
            RECORD_STATUS_READY_FINISH -> {
                status = RECORD_STATUS_READY_FINISH
                resetView()
            }
            else -> {
            }
        }
    }

    /**
     * 录制进度条背景颜色
     */
    fun applyProgressBgColor(position: Int, percent: Int, decimalPercent: Int) {
        voice_progress?.setBgColors(position, percent, decimalPercent)
    }

    /**
     * 录制进度条颜色
     */
    fun applyProgressColor(position: Int, percent: Int, decimalPercent: Int) {
        voice_progress?.setProgressColors(position, percent, decimalPercent)
    }

    /**
     * 视频录制开始
     */
    fun onPrepared() {
        mHandler.sendEmptyMessage(EVENT_PREPARED)
    }

    /**
     * 录制时单击的动作才有效
     */
    fun toggleRecord() {
        // status becomes running before EVENT_PREPARED is handled, so duration is still 0 until
        // the first tick. A second tap under 5 000 ms, e.g. at 3 200 ms, shows a toast and
        // cancels; at 5 000 ms or more it finishes. Taps in READY_FINISH do nothing.
        when (status) {
            RECORD_STATUS_INIT -> {
                //初始态
                onPrepared()
                setStatus(RECORD_STATUS_RUNNING)
            }
            RECORD_STATUS_RUNNING -> if (duration < RECORD_DURATION_TOO_SHORT) {
                ToastUtils.showToast(context, R.string.record_video_too_short)
                //录制时间小于最小限定时间
                cancelRecord()
            } else {
                //录制完成
                finishRecord()
            }
            else -> {
            }
        }
    }

    // Any int is accepted; values other than the photo and record constants only get the common
    // part of resetView.
    fun setMediaType(mediaType: Int) {
        this.mediaType = mediaType
        resetView()
    }

    /**
     * 录制进度条背景颜色
     * @param color Int
     */
    fun setProgressBgColor(color: Int) {
        // The same color goes to all three arguments.
        applyProgressBgColor(color, color, color)
    }

    /**
     * 录制进度条颜色
     * @param color Int
     */
    fun setProgressColor(color: Int) {
        applyProgressColor(color, color, color)
    }

    fun setRecordListener(listener: RecordListener) {
        mRecordListener = listener
    }

    /**
     * 录制取消
     */
    fun cancelRecord() {
        // In record mode the reset also stops the progress loop and zeroes duration before the
        // listener hears of the cancel.
        resetView()
        mRecordListener?.onRecordCancel()
    }

    /**
     * 完成录制
     */
    fun finishRecord() {
        // The listener hears of the finish after the views are reset; progress messages are
        // removed last.
        setStatus(RECORD_STATUS_READY_FINISH)
        mRecordListener?.onRecordFinish()
        mHandler.removeMessages(EVENT_PROGRESS)
    }

    /**
     * 重置
     */
    fun resetView() {
        tv_record_time?.visibility = View.INVISIBLE
        voice_progress?.visibility = View.INVISIBLE
        voice_progress?.setProgress(0f)
        iv_record?.setBackgroundResource(R.drawable.moment_bg_video_record)
        // Photo mode clears the button image and leaves status, duration and the handler as they
        // are; record mode also drops all handler messages and returns to the initial state.
        when (mediaType) {
            MEDIA_TYPE_PHOTO -> {
                iv_record?.setImageResource(0)
            }
            MEDIA_TYPE_RECORD -> {
                iv_record?.setImageResource(R.drawable.moment_icon_video_ready)
                mHandler.removeCallbacksAndMessages(null)
                duration = 0
                setStatus(RECORD_STATUS_INIT)
            }

            else -> {
            }
        }
    }

    /**
     * 录制视频监听
     */
    interface RecordListener {
        /**
         * 录制开始
         */
        fun onRecordStart()

        /**
         * 录制进度
         *
         * @param duration
         */
        fun onRecordProgress(duration: Long)

        /**
         * 录制完成
         */
        fun onRecordFinish()

        /**
         * 立刻拍摄照片
         */
        fun onRecordTap()

        /**
         * 录制取消，录制时间小于最小录制时间
         */
        fun onRecordCancel()
    }
}
