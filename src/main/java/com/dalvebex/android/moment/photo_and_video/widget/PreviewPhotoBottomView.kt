/*
 * Bottom bar shown while previewing a taken photo, with retake, confirm and save buttons. It
 * inflates its layout, then registers each button through ViewsUtil so every tap reaches onClick,
 * which maps the view id to one callback on OnCropBottomViewClickListener.
 */
package com.dalvebex.android.moment.photo_and_video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.moment.R
import com.talreren.base.util.ViewsUtil
import kotlinx.android.synthetic.main.pre_view_photo_bottom_layout.view.*

/**
 * Description : 图片预览的布局
 */
class PreviewPhotoBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {
    // Null until setOnCropBottomViewClickListener is called; taps before that are dropped.
    private var cropClickListener: OnCropBottomViewClickListener? = null

    // Inflation must run first, since initClickListeners reads the synthetic button properties.
    init {
        inflateLayout()
        initClickListeners()
    }

    // Each button maps to exactly one callback; other ids are ignored.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_retake -> cropClickListener?.onRetakeClick()
            R.id.tv_confirm -> cropClickListener?.onConfirmClick()
            R.id.tv_save -> cropClickListener?.onSaveClick()
        }
    }

    fun inflateLayout() {
        inflate(context, R.layout.pre_view_photo_bottom_layout, this)
    }

    fun setOnCropBottomViewClickListener(cropClickListener: OnCropBottomViewClickListener) {
        this.cropClickListener = cropClickListener
    }

    fun initClickListeners() {
        ViewsUtil.setThrottledClickListener(tv_retake, this)
        ViewsUtil.setThrottledClickListener(tv_confirm, this)
        ViewsUtil.setThrottledClickListener(tv_save, this)
    }

    interface OnCropBottomViewClickListener {
        fun onRetakeClick()
        fun onConfirmClick()
        fun onSaveClick()
    }
}
