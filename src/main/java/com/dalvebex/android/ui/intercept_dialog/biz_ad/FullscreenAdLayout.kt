/*
 * Dark fullscreen overlay for the image ad. It inflates layout_fullscreen_webp_ad into itself, and
 * its close button removes it from its parent and marks intercept type 1 done, so
 * InterceptDialogManager can show the next popup.
 */
package com.dalvebex.android.ui.intercept_dialog.biz_ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.R
import com.dalvebex.android.ui.intercept_dialog.InterceptDialogManager

import org.jetbrains.anko.sdk27.coroutines.onClick

class FullscreenAdLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(context, R.layout.layout_fullscreen_webp_ad, this)
        setBackgroundResource(R.color.black_70)
        // Clickable and focusable so touches on the overlay are consumed rather than reaching the
        // views below.
        isClickable = true
        isFocusable = true
        val ivClose: ImageView = findViewById(R.id.iv_close)
        ivClose.onClick {
            (parent as? ViewGroup)?.removeView(this@FullscreenAdLayout)
            InterceptDialogManager.markTaskDone(1)
        }
    }

}
