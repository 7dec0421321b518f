/*
 * Bottom popup with two sliders, face beauty and cheek thinning, backed by the activity-scoped
 * EffectViewModel that FilterWindow also obtains for the same activity. On creation it seeds both
 * sliders from the view model's progress and intensity, each defaulting to 50. User drags write
 * the new value back to the view model. The record button sets the view model's visible flag to
 * true and closes the popup, while the close button only dismisses it.
 */
package com.dalvebex.android.common.media_manager.activity.take_avatar

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.talreren.base.util.ViewsUtil

class BeautyWindow(activity: FragmentActivity) : BasePopupWindow(activity), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Scoped to the activity, so its values outlive this popup being dismissed and built again.
     */
    private lateinit var effectViewModel: EffectViewModel
    private var faceBeautyLevel = 50                   // 美颜级别
    /**
     * Stored as a float to match the view model's intensity, but the slider only produces whole
     * numbers such as 37f.
     */
    private var cheekThinningLevel = 50f               // 瘦脸级别

    private lateinit var faceBeautySeekBar: SeekBar
    private lateinit var cheekThinningSeekBar: SeekBar

    /**
     * The seek bars are read here, so initViews must already have assigned them before this block
     * runs.
     */
    init {
        effectViewModel = ViewModelProviders.of(activity).get(EffectViewModel::class.java)

        faceBeautyLevel = effectViewModel.progress.value ?: 50
        cheekThinningLevel = effectViewModel.intensity.value ?: 50f

        faceBeautySeekBar.progress = faceBeautyLevel
        // Intensity is truncated for the slider, so 37.9f shows as 37.
        cheekThinningSeekBar.progress = cheekThinningLevel.toInt()
    }

    override fun getLayoutId() = R.layout.popup_beauty_window

    override fun initViews() {
        // Not focusable and not dismissed by outside touches, so it closes only through its own
        // buttons.
        isFocusable = false
        isOutsideTouchable = false
        val faceBeautyTV = findView<View>(R.id.tv_face_beauty) as TextView
        val cheekThinningTV = findView<View>(R.id.tv_cheek_thinning) as TextView
        faceBeautySeekBar = findView<View>(R.id.sb_face_beauty) as SeekBar
        cheekThinningSeekBar = findView<View>(R.id.sb_cheek_thinning) as SeekBar

        faceBeautySeekBar.setOnSeekBarChangeListener(this)
        cheekThinningSeekBar.setOnSeekBarChangeListener(this)

        ViewsUtil.setThrottledClickListener(findView<View>(R.id.iv_close), this)
        ViewsUtil.setThrottledClickListener(findView<View>(R.id.iv_record_video), this)
    }

    override fun showAtBottom() {
        super.showAtBottom()
        setBackgroundAlpha(1f)
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_close -> {
                dismiss()
            }

            R.id.iv_record_video -> {
                effectViewModel.visible.value = true
                dismiss()
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, prog: Int, fromUser: Boolean) {
        // Ignores programmatic changes, such as the seeding in init, so only user drags reach the
        // view model.
        if (!fromUser) return

        // One listener serves both sliders, so the changed bar is matched against each field to
        // pick the value to update.
        when(seekBar) {
            faceBeautySeekBar -> {
                faceBeautyLevel = prog
                effectViewModel.progress.value = prog
            }

            cheekThinningSeekBar -> {
                cheekThinningLevel = prog.toFloat()
                effectViewModel.intensity.value = prog.toFloat()
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {

    }
}
