/*
 * Shows a looping stream of text bubbles, one per item of the data list, that rise and fade from
 * the widget's bottom-left corner. start() posts to a FavorHandler, which calls showNextBubble()
 * and reschedules itself. Each bubble is a pooled or new TextView whose AnimatorSet is kept in its
 * tag and returns the view to recycledViews when it ends. stop() also runs on detach and clears
 * the pending messages, the views, the pool and index.
 */
package com.dalvebex.android.message.ui.video_date

import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.dalvebex.android.common.utils.ext.dp11
import com.dalvebex.android.common.utils.ext.dp200
import com.dalvebex.android.common.utils.ext.dp20
import com.dalvebex.android.common.utils.ext.dp5
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.dpToPx
import com.dalvebex.android.message.R
import java.lang.ref.WeakReference
import java.util.LinkedList
import kotlin.jvm.JvmOverloads
import kotlin.random.Random
import me.yintaibing.universaldrawable.UniversalDrawableFactory

class ProfileBubbleWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Mutable backing list; getData() returns this same instance, so edits made by callers change
     * what is shown.
     */
    private val dataList = arrayListOf<String>()

    fun getData() = dataList

    /**
     * Replaces the items without restarting the loop. If the list shrinks while running, index %
     * length keeps the lookup in range: index 7 with 3 items shows item 1.
     */
    fun setData(data: List<String>) {
        dataList.clear()
        dataList.addAll(data)
    }

    private var handler: FavorHandler? = null

    private var index = 0

    /**
     * Views whose animation has finished. Each bubble lives 5 s and a new one comes about every
     * 1.7 s, so roughly three overlap and the pool stays small.
     */
    private val recycledViews = LinkedList<TextView>()

    // true when the bubble being shown is the last item of the list
    private var atEnd = false

    fun showNextBubble() {

        // An empty list shows no bubble, since the modulo would divide by zero. start() only
        // schedules bubbles for a non-empty list. With 3 items, index 2 gives (2+1)%3 == 0, so
        // the handler pauses longer.
        if (dataList.isEmpty()) return
        atEnd = (index + 1)%dataList.size == 0

        val bubbleView = bubbleView

        val length = dataList.size
        val data = dataList[index % length]
        bubbleView.text = data

        addView(bubbleView, LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.BOTTOM or Gravity.START
        })

        // measuredHeight is still 0 right after addView, so setting the pivot waits for layout.
        // The bottom-left pivot makes the bubble grow from that corner, and index advances only
        // here.
        bubbleView.post {
            bubbleView.pivotX = 0f
            bubbleView.pivotY = bubbleView.measuredHeight.toFloat()

            (bubbleView.tag as? Animator)?.start()
            index++
        }

    }

    /**
     * Reuses a pooled view, first detached from any parent, or creates a new one. It then resets
     * every animated property so the bubble starts hidden at its base position.
     */
    private val bubbleView: TextView
        get() {

            val bubble = if (recycledViews.isEmpty()) {
                createBubbleView()
            } else {
                recycledViews.pop().apply {
                    (parent as? ViewGroup)?.removeView(this)
                }
            }

            bubble.apply {
                alpha = 0f
                scaleX = 0f
                scaleY = 0f
                translationY = 0f
            }

            return bubble

        }

    /**
     * Builds one 5 s timeline per view: fade and scale in over 0–500 ms, rise 180 dp over 0–5000
     * ms, fade out over 4000–5000 ms. The set is made only in createBubbleView(), so it is reused
     * each time the view is recycled.
     */
    private fun setAnim(bubble: TextView) {
        val alpha1 = ObjectAnimator.ofFloat(bubble, "alpha", 0f, 1f)
            .apply {
                duration = 500
            }
        val scaleX1 = ObjectAnimator.ofFloat(bubble, "scaleX", 0f, 1f)
            .apply {
                duration = 500
            }
        val scaleY1 = ObjectAnimator.ofFloat(bubble, "scaleY", 0f, 1f)
            .apply {
                duration = 500
            }

        val translateY = ObjectAnimator.ofFloat(bubble, "translationY", (-180f).dpToPx())
            .apply {
                duration = 5_000
            }

        val alpha2 = ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f)
            .apply {
                duration = 1_000
                startDelay = 4_000
            }

        val animator = AnimatorSet().apply {

            play(alpha1).with(scaleX1).with(scaleY1).with(translateY).with(alpha2)

            addListener(object : AnimatorListenerAdapter() {
                // Fires after the delayed fade-out finishes, so a view is pooled only once it is
                // invisible.
                override fun onAnimationEnd(animation: Animator?) {
                    removeView(bubble)
                    recycledViews.add(bubble)
                }
            })
            interpolator = LinearInterpolator()

            setTarget(bubble)
        }

        bubble.tag = animator
    }

    fun createBubbleView(): TextView {
        return TextView(context)
            .apply {
                textColor = Color.WHITE
                textSize = 12f

                horizontalPadding = dp11
                verticalPadding = dp5

                maxWidth = dp200
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END

                UniversalDrawableFactory.createStateless()
                    .shape(1)
                    .radius(dp20)
                    .colorFill(this.context, R.color.black_30)
                    .asBackground(this)

                setAnim(this)
            }
    }

    /**
     * Restarts from the first item. With an empty list no handler is created and nothing is shown.
     */
    fun start() {
        stop()

        if (dataList.isNotEmpty()) {
            handler = FavorHandler(this)
            handler?.sendEmptyMessage(0)
        }
    }

    fun stop() {
        handler?.removeCallbacksAndMessages(null)
        handler = null

        removeAllViews()
        recycledViews.clear()
        index = 0

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    /**
     * Runs the loop on the Looper of the thread that creates it. The weak reference keeps pending
     * messages from holding the widget, and the loop ends once the widget is collected.
     */
    class FavorHandler(
        widget: ProfileBubbleWidget
    ) : Handler() {

        private val widgetRef = WeakReference(widget)

        private val intervalMin = 1666L
        private val intervalMax = 1866L

        override fun handleMessage(msg: Message) {
            val widget = widgetRef.get() ?: return
            widget.showNextBubble()

            // pause longer once the whole list has been shown
            val delay = Random.nextLong(intervalMin, intervalMax)
            // nextLong excludes its upper bound, giving 1666–1865 ms. With 3 items, the third
            // bubble sets atEnd, so the next one waits 6000 ms.
            sendEmptyMessageDelayed(0, if (widget.atEnd) 6000 else delay)
        }

    }

}
