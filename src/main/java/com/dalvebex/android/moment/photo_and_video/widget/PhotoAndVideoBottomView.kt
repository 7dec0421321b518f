/*
 * Bottom control bar for the capture screen, holding a record layout (layout_record_video) and
 * album, filter, beauty and sticker buttons. Button taps go to onClick, which either forwards the
 * album tap to the outer listener or opens a filter, beauty or sticker popup and toggles
 * visibility around it. The view is its own OnTakeClickListener: popups get it as their listener,
 * and record-layout events are routed to its callbacks, which reset the controls and forward to
 * the outer listener set through setOnTakeClickListener. The mediaType from setMediaType is passed
 * to the record layout, to each popup and to every report.
 */
package com.dalvebex.android.moment.photo_and_video.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dalvebex.android.common.constants.MineBaseSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.web.h5.BaseHtmlActivity
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.photo_and_video.PhotoAndVideoActivity
import com.dalvebex.android.moment.photo_and_video.widget.bottom_window.BeautyWindow
import com.dalvebex.android.moment.photo_and_video.widget.bottom_window.FilterWindow
import com.dalvebex.android.moment.photo_and_video.widget.bottom_window.PasterWindow
import com.dalvebex.android.moment.photo_and_video.widget.bottom_window.PhotoAndVideoBaseWindow
import com.talreren.base.util.ViewsUtil
import kotlinx.android.synthetic.main.photo_and_video_bottom_layout.view.*

/**
 * Description : 拍照和录制的底部view
 */
class PhotoAndVideoBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, OnTakeClickListener {
    // Outer listener; until setOnTakeClickListener is called it is null and every forwarded call
    // is skipped by the safe call.
    private var takeClickListener: OnTakeClickListener? = null
    // The most recently opened popup, kept so dismissWindow can close it later.
    private var currentWindow: PhotoAndVideoBaseWindow? = null
    // Cleared when a popup opens and set by that popup's dismiss listener, so the delayed GONE in
    // onClick is skipped if the popup closed within 100 ms.
    private var windowDismissed = false

    // Defaults to 0 until setMediaType; sent as ExtInt2 in reports and given to popups through
    // setMode.
    private var mediaType: Int = 0

    // Inflation must come before initListeners, because the synthetic view properties it uses
    // resolve children of the inflated layout.
    init {
        inflate(context, R.layout.photo_and_video_bottom_layout, this)
        initListeners()
    }

    // Intentionally empty: the album button calls the outer onPhotoClick directly in onClick, so
    // calls arriving here do nothing.
    override fun onPhotoClick() {}

    // Reached when the record layout reports a finished recording; restores the idle controls
    // before notifying the outer listener.
    override fun onVideoClick() {
        showIdleControls()
        takeClickListener?.onVideoClick()
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(198)
            .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
            .setExtInt1(6)
            .setExtInt2(mediaType)
            .report()
    }

    // Reached on a cancelled recording; same order as onVideoClick: reset the controls, forward,
    // then report with ExtInt1 6.
    override fun onCancelClick() {
        showIdleControls()
        takeClickListener?.onCancelClick()
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(198)
            .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
            .setExtInt1(6)
            .setExtInt2(mediaType)
            .report()
    }

    // Toggles the record layout only and does not forward; the outer onSwitchCameraClick is called
    // from showRecordingControls instead.
    override fun onSwitchCameraClick() {
        layout_record_video.toggleRecord()
    }

    // Reached from the record layout's tap callback; forwards and reports with ExtInt1 5.
    override fun onFlashClick() {
        takeClickListener?.onFlashClick()
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(198)
            .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
            .setExtInt1(5)
            .setExtInt2(mediaType)
            .report()
    }

    override fun onClick(v: View) {
        // The popups below cast context to FragmentActivity, so every click is ignored unless the
        // host is PhotoAndVideoActivity.
        if (context !is PhotoAndVideoActivity) {
            return
        }
        if (v.id == R.id.tv_album) {
            takeClickListener?.onPhotoClick()
            AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(198)
                .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
                .setExtInt1(1)
                .setExtInt2(mediaType)
                .report()
            return
        }
        // Reset before the new popup opens so a dismissal of an earlier popup cannot cancel this
        // popup's delayed hide.
        windowDismissed = false
        // ExtInt1 tells the buttons apart in reports (1 album, 2 filter, 3 beauty); the sticker
        // entry uses another access point carrying the photo limit and the current web URL.
        val window: PhotoAndVideoBaseWindow? = when (v.id) {
            R.id.tv_filter -> {
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(198)
                    .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
                    .setExtInt1(2)
                    .setExtInt2(mediaType)
                    .report()
                FilterWindow(context as FragmentActivity)
            }
            R.id.tv_beauty -> {
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(198)
                    .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
                    .setExtInt1(3)
                    .setExtInt2(mediaType)
                    .report()
                BeautyWindow(context as FragmentActivity)
            }
            R.id.tv_paster -> {
                AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(348)
                    .setAccessPointDesc("拍照-贴纸入口点击")
                    .setExtInt1(MineBaseSource.photoLimit)
                    .setExtString1(BaseHtmlActivity.currentUrl)
                    .report()
                PasterWindow(context as FragmentActivity)
            }
            else -> null
        }
        window?.run {
            setMode(mediaType)
            setOnTakeClickListener(this@PhotoAndVideoBottomView)
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    windowDismissed = true
                    setVisibility(View.VISIBLE)
                }
            })
            showAtBottom()
            // The runnable is not cancelled; it only checks windowDismissed, so a popup dismissed
            // at, say, 50 ms leaves the visibility untouched when it runs at 100 ms.
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    if (!windowDismissed) {
                        setVisibility(View.GONE)
                    }
                }
            }, 100)
        }
        // Assigned even when no popup was created, which drops any reference to the previous one.
        currentWindow = window
    }

    // Returns true only when a popup was open and has now been dismissed, so the caller can tell
    // whether this call closed anything.
    fun dismissWindow(): Boolean {
        currentWindow?.run {
            if (isShowing) {
                dismiss()
                return true
            }
        }
        return false
    }

    // Stores the type, passes it to the record layout, then resets to idle so the controls match
    // the new mode.
    fun setMediaType(mediaType: Int) {
        this.mediaType = mediaType
        layout_record_video.setMediaType(mediaType)
        showIdleControls()
    }

    fun setOnTakeClickListener(listener: OnTakeClickListener) {
        takeClickListener = listener
    }

    /**
     * 拍照或者录制结束显示的布局
     */
    fun showIdleControls() {
        // Resets the record layout first, then shows the four entry controls and hides the time
        // tip; setMediaType and the finish and cancel callbacks all use it.
        layout_record_video.resetView()
        tv_album.setVisibility(View.VISIBLE)
        tv_filter.setVisibility(View.VISIBLE)
        tv_beauty.setVisibility(View.VISIBLE)
        group_paster.setVisibility(View.VISIBLE)
        tv_time_tips.setVisibility(View.GONE)
    }

    fun initListeners() {
        // All four buttons share onClick, which dispatches on view id.
        ViewsUtil.setThrottledClickListener(tv_album, this)
        ViewsUtil.setThrottledClickListener(tv_filter, this)
        ViewsUtil.setThrottledClickListener(tv_beauty, this)
        ViewsUtil.setThrottledClickListener(tv_paster, this)
        // Maps record events to this view's callbacks: start shows recording controls, finish goes
        // to onVideoClick, tap to onFlashClick, cancel to onCancelClick.
        layout_record_video.setRecordListener(object : VideoRecordLayout.RecordListener {
            override fun onRecordStart() {
                showRecordingControls()
            }

            override fun onRecordFinish() {
                onVideoClick()
            }

            override fun onRecordTap() {
                onFlashClick()
            }

            override fun onRecordCancel() {
                onCancelClick()
            }

            override fun onRecordProgress(time: Long) {
                // The threshold is 5 * 1000 = 5000; a progress of 5001 hides the tip, while 5000
                // leaves it shown.
                if (time > 5 * 1000) {
                    tv_time_tips?.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * 正在录制时显示的布局
     */
    fun showRecordingControls() {
        // Hides the entry controls shown by showIdleControls and shows the time tip;
        // onRecordProgress hides the tip again past 5000.
        tv_album.setVisibility(View.GONE)
        tv_filter.setVisibility(View.GONE)
        tv_beauty.setVisibility(View.GONE)
        group_paster.gone()
        tv_time_tips.setVisibility(View.VISIBLE)
        // Notifies the outer listener of recording start through its onSwitchCameraClick callback.
        takeClickListener?.onSwitchCameraClick()
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(198)
            .setAccessPointDesc("短视频录制页-“相册”按钮点击量")
            .setExtInt1(5)
            .setExtInt2(mediaType)
            .report()
    }
}
