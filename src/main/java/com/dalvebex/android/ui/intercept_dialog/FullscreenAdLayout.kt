/*
 * A fullscreen overlay that inflates the webp ad layout into itself over the black_70 background
 * color. It takes its id from InterceptDialogManager.ID and removes itself from its parent when
 * the close icon is tapped.
 */
package com.dalvebex.android.ui.intercept_dialog

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.R

import kotlinx.android.synthetic.main.layout_fullscreen_webp_ad.view.*

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 全屏的Layout
 */
class FullscreenAdLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_fullscreen_webp_ad, this)
        id = InterceptDialogManager.ID.fullscreenAdLayoutId()
        backgroundColorResource = R.color.black_70
        // Being clickable and focusable lets the overlay consume touches, so they don't reach the
        // views beneath it.
        isClickable = true
        isFocusable = true
        // Because of the as? cast, a tap while the layout has no ViewGroup parent does nothing.
        iv_close.onClick {
            (parent as? ViewGroup)?.removeView(this@FullscreenAdLayout)
        }
    }

}
