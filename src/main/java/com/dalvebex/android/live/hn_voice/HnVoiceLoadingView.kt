/*
 * A loading animation for a voice seat: an image over a background drawable, animated by the
 * LiveLoadingView base on a 2 second cycle and paused while hidden. Drawing goes through a clip
 * that is built from the canvas on the first draw.
 */
package com.dalvebex.android.live.hn_voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalvebex.android.common.utils.ViewClipper
import com.dalvebex.android.live.R
import com.dalvebex.android.live.live_views.LiveLoadingView

class HnVoiceLoadingView: LiveLoadingView {
    constructor(context: Context) : this(context, null, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Adds the image to this view at wrap size, scaled from the top-start, and returns it to the
     * base class.
     */
    override fun createLoadingImage(): View {
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.FIT_START
        iv.setImageResource(R.drawable.icon_private_voice_loading_ripple)
        kotlin.run {
            val flp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(iv, flp)
        }
        return iv
    }

    override fun setupView() {
        animDuration = 2 * 1000L
        pauseWhenHidden = true
        setBackgroundResource(R.drawable.icon_private_voice_loading_blue)
        addSlideViews()
    }

    private var clipper: ViewClipper? = null
    /**
     * The path is a full-canvas rectangle plus the inscribed circle under EVEN_ODD fill, so it
     * covers only the corners outside the circle; for example, a 200 by 100 canvas gives a circle
     * centred at 100,50 with radius 50. The path is sized from the first canvas and reused, and
     * children draw between beginClip and clearOutside.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // 首次绘制时创建圆形裁剪路径
        if (clipper == null) {
            clipper = ViewClipper().apply {
                var clipPath = Path()
                clipPath.addRect(
                    0f,
                    0f,
                    canvas.width.toFloat(),
                    canvas.height.toFloat(),
                    Path.Direction.CW
                )
                clipPath.addCircle(
                    canvas.width * 0.5f,
                    canvas.height * 0.5f,
                    (Math.min(
                        canvas.width,
                        canvas.height
                    ) * 0.5f).toFloat(),
                    Path.Direction.CW
                )
                clipPath.fillType = Path.FillType.EVEN_ODD
                setClipPath(clipPath)
            }
        }
        clipper?.beginClip(canvas)
        super.dispatchDraw(canvas)
        clipper?.clearOutside(canvas)
    }

}
