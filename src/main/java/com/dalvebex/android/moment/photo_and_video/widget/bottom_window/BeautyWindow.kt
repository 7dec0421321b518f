/*
 * Shows two seek bars, for face beauty and cheek thinning, and keeps them in step with the shared
 * view model. Saved values are read on construction, falling back to 50 when none is set. Every
 * progress change from either bar, whether it comes from the user or from code, is written back to
 * the view model.
 */
package com.dalvebex.android.moment.photo_and_video.widget.bottom_window

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.dalvebex.android.moment.R

class BeautyWindow(activity: FragmentActivity) : PhotoAndVideoBaseWindow(activity), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    var faceBeautyBar: SeekBar? = null
    var cheekThinningBar: SeekBar? = null
    var faceBeautyValue = 50
    var cheekThinningValue = 50f

    init {
        loadSavedValues()
    }

    override fun getLayoutId(): Int {
        return R.layout.moment_beauty_window
    }

    override fun findViews() {
        super.findViews()
        val faceBeautyView = findView<TextView>(R.id.tv_face_beauty)
        val cheekThinningView = findView<TextView>(R.id.tv_cheek_thinning)
        faceBeautyBar = findView<SeekBar>(R.id.sb_face_beauty)
        cheekThinningBar = findView<SeekBar>(R.id.sb_cheek_thinning)
    }

    override fun setClickListeners() {
        super.setClickListeners()
        faceBeautyBar?.setOnSeekBarChangeListener(this)
        cheekThinningBar?.setOnSeekBarChangeListener(this)
    }

    /**
     * The bars are only updated if findViews has already found them; the float ratio is truncated
     * for its bar, e.g. 37.8 becomes 37.
     */
    fun loadSavedValues() {
        faceBeautyValue = mViewModel.progress.value ?: 50
        cheekThinningValue = mViewModel.ratio.value ?: 50f
        faceBeautyBar?.progress = faceBeautyValue
        cheekThinningBar?.progress = cheekThinningValue.toInt()
    }

    /**
     * fromUser is ignored, so setting a bar's progress in code also writes to the view model.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar) {
            faceBeautyBar -> {
                faceBeautyValue = progress
                mViewModel.progress.value = progress
            }
            cheekThinningBar -> {
                cheekThinningValue = progress.toFloat()
                mViewModel.ratio.value = cheekThinningValue
            }
            else -> {
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
