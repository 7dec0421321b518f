/*
 * Base for the bottom popups of the photo and video screen. It fixes the popup's focus and touch
 * behavior, binds the close and record buttons, and sends record-button taps to a listener
 * according to the current mode. Subclasses add their own views by overriding findViews and call
 * super to keep these bindings. They share state with the screen through a PhotoVideoViewModel
 * scoped to the activity.
 */
package com.dalvebex.android.moment.photo_and_video.widget.bottom_window

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.photo_and_video.PhotoVideoViewModel
import com.dalvebex.android.moment.photo_and_video.widget.OnTakeClickListener
import com.talreren.base.util.ViewsUtil

abstract class PhotoAndVideoBaseWindow(activity: FragmentActivity) : BasePopupWindow(activity), View.OnClickListener {
    private var takeClickListener: OnTakeClickListener? = null

    fun setOnTakeClickListener(onTakeClickListener: OnTakeClickListener) {
        takeClickListener = onTakeClickListener
    }

    /**
     * Scoped to the activity, so every window built on the same activity gets the same view model
     * instance and sees the same values.
     */
    val mViewModel by lazy {
        ViewModelProviders.of(activity).get(PhotoVideoViewModel::class.java)
    }


    override fun initViews() {
        isFocusable = false
        isOutsideTouchable = false
        // The listeners are attached to the views that findViews stores, so findViews must run
        // before setClickListeners.
        findViews()
        setClickListeners()
    }

    override fun showAtBottom() {
        super.showAtBottom()
        setBackgroundAlpha(1.0f)
    }

    var closeView: ImageView? = null
    var recordVideoView: ImageView? = null
    /**
     * Stays 1 until setMode is called.
     */
    private var takeMode = 1

    protected open fun findViews() {
        findView<View>(R.id.layout_root)
        closeView = findView(R.id.iv_close)
        recordVideoView = findView(R.id.iv_record_video)
    }

    protected open fun setClickListeners() {
        ViewsUtil.setThrottledClickListener(closeView, this)
        ViewsUtil.setThrottledClickListener(recordVideoView, this)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            R.id.iv_close -> dismiss()
            R.id.iv_record_video -> {
                // Mode 1 goes to onFlashClick and mode 2 to onSwitchCameraClick. Any other mode
                // calls neither, but the window is dismissed in every case.
                when (takeMode) {
                    1 -> {
                        takeClickListener?.onFlashClick()
                    }
                    2 -> {
                        takeClickListener?.onSwitchCameraClick()
                    }
                }
                dismiss()
            }
            else -> {
            }
        }
    }

    open fun setMode(mode: Int) {
        takeMode = mode
        // Only mode 2 puts an icon on the record button; every other mode clears it.
        if (takeMode == 2) {
            recordVideoView?.setImageResource(R.drawable.moment_icon_video_ready)
        } else {
            recordVideoView?.setImageDrawable(null)
        }
    }
}
