/*
 * Top bar of the capture screen with a close button and a turn-camera button whose clicks go to an
 * OnHeadViewClickListener. Callers pick which buttons appear through updateButtonVisibility and
 * can swap either icon. Init inflates the layout, sets a 15 dp top padding converted to pixels,
 * then wires the two buttons.
 */
package com.dalvebex.android.moment.photo_and_video.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.moment.R
import kotlinx.android.synthetic.main.photo_and_video_head_layout.view.*
import org.jetbrains.anko.topPadding

class PhotoAndVideoHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var headViewClickListener: OnHeadViewClickListener? = null

    init {
        inflate(context, R.layout.photo_and_video_head_layout, this)
        topPadding = 15f.dp2Px()
        initClickListeners()
    }

    /**
     * showCloseOnly wins over showBoth: (true, true) shows only close, (false, true) shows both,
     * and (false, false) hides both.
     */
    fun updateButtonVisibility(showCloseOnly: Boolean, showBoth: Boolean) {
        if (showCloseOnly) {
            // Lookups use safe calls, so a missing view is skipped instead of throwing.
            this.findViewById<ImageView>(R.id.iv_turn_camera)?.visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
        } else if (showBoth) {
            this.findViewById<ImageView>(R.id.iv_turn_camera)?.visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.iv_close)?.visibility = View.VISIBLE
        } else {
            this.findViewById<ImageView>(R.id.iv_turn_camera)?.visibility = View.GONE
            this.findViewById<ImageView>(R.id.iv_close)?.visibility = View.GONE
        }
    }

    /**
     * Ids other than the two buttons are ignored, and clicks are dropped while no listener is set.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> headViewClickListener?.onCloseClick()
            R.id.iv_turn_camera -> headViewClickListener?.onTurnCameraClick()
        }
    }

    fun initClickListeners() {
        // Plain click listeners here, unlike the bottom bars, which register through ViewsUtil.
        iv_close.setOnClickListener(this)
        iv_turn_camera.setOnClickListener(this)
    }

    /**
     * Swaps the close icon; a missing iv_close makes this a no-op.
     */
    fun setCloseDrawable(@DrawableRes resId: Int) {
        this.findViewById<ImageView>(R.id.iv_close)?.setImageResource(resId)
    }

    fun setOnHeadViewClickListener(listener: OnHeadViewClickListener) {
        headViewClickListener = listener
    }

    fun setTurnCameraDrawable(@DrawableRes resId: Int) {
        this.findViewById<ImageView>(R.id.iv_turn_camera)?.setImageResource(resId)
    }

    /**
     * Implemented by the host to react to the close and turn-camera buttons.
     */
    interface OnHeadViewClickListener {
        fun onCloseClick()
        fun onTurnCameraClick()
    }
}
