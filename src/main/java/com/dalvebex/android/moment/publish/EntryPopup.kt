/*
 * Shows a drop-down menu of five publish entries and passes the tapped one to an optional
 * listener. showAsDropDown dims the background, positions the popup and wires the five entry views
 * to onClick. onClick then calls the matching listener method, dismisses the popup and sends one
 * analytics report carrying a code from 1 to 5, or 0 for an unrecognised view.
 */
package com.dalvebex.android.moment.publish

import android.app.Activity
import android.view.View

import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.dalvebex.android.moment.R
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil

class EntryPopup(activity: Activity, private val listener: OnEntryClick?) : BasePopupWindow(activity, true, true, null),
    View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.moment_publish_entry_popup
    }

    override fun initViews() {
    }

    override fun onDismiss() {
    }

    /**
     * The fixed 150dp width is converted to pixels for the current density.
     */
    override fun getPopupWidth(): Int {
        return DensityUtils.dp2px(context, 150f)
    }

    override fun showAsDropDown(anchor: View) {
        setBackgroundAlpha(0.7f)
        // place the popup 160dp from the right edge of the screen
        val offsetX = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 160f)
        showAsDropDown(anchor, offsetX, DensityUtils.dp2px(context, -6f))

        // Handlers are registered after the popup is shown, and again on every call.
        ViewsUtil.setOnClickListener(findView(R.id.tv_text), this)
        ViewsUtil.setOnClickListener(findView(R.id.tv_album), this)
        ViewsUtil.setOnClickListener(findView(R.id.tv_camera), this)
        ViewsUtil.setOnClickListener(findView(R.id.tv_video), this)
        ViewsUtil.setOnClickListener(findView(R.id.tv_audio), this)
    }


    override fun onClick(v: View?) {
        // A null view or any other id yields 0 and calls no listener method. With a null listener
        // the popup still dismisses and still reports.
        val value = when (v?.id) {
            R.id.tv_text -> {
                listener?.onTextSelected()
                1
            }
            R.id.tv_album -> {
                listener?.onAlbumSelected()
                2
            }
            R.id.tv_camera -> {
                listener?.onCameraSelected()
                3
            }
            R.id.tv_video -> {
                listener?.onVideoSelected()
                4
            }
            R.id.tv_audio -> {
                listener?.onAudioSelected()
                5
            }
            else -> 0
        }
        dismiss()
        //动态发布入口-各类型动态点击量
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(189)
            .setAccessPointDesc("动态发布入口-各类型动态点击量")
            .setExtInt1(value)
            .report()
    }

    /**
     *动态发布入口
     */
    interface OnEntryClick {
        fun onTextSelected()
        fun onAlbumSelected()
        fun onCameraSelected()
        fun onVideoSelected()
        fun onAudioSelected()
    }

}
