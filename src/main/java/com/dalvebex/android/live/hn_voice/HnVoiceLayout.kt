/*
 * Places voice seat units inside the base layout and shows each seat's connection state.
 * createUnitView wraps a unit's info view and optional loading view in a positioned FrameLayout.
 * updateNetworkQuality passes a quality value to the info view and shows or hides the loading view
 * against qualityThreshold.
 */
package com.dalvebex.android.live.hn_voice

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.util.Log
import com.dalvebex.android.common.framework.datasystem.DataSystem
import com.dalvebex.android.common.utils.ext.dp13
import com.dalvebex.android.common.utils.ext.dp32
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.HnBaseLayout
import com.dalvebex.android.live.live_views.entity.Unit

class HnVoiceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HnBaseLayout(context, attrs, defStyleAttr) {

    /**
     * 显示加载动画的网络质量等级
     */
    val qualityThreshold: Int = 5
    /**
     * Height and top come from the unit's fractional height and y times layoutHeight, rounded up
     * and down; for example, height 0.3 and y 0.1 on a 1000 px layout give 300 and 100.
     */
    override fun createUnitView(unit: Unit<*>, index: Int): View {
        val unitHeight = Math.ceil((unit.height * layoutHeight).toDouble()).toInt()

        val marginTop = Math.floor((unit.y * layoutHeight).toDouble()).toInt()

        val unitWidth: Int
        val marginStart: Int
        // Units with index above 0 ignore their own x and width and share two equal columns. With
        // layoutWidth 1080, dp13 39 and dp32 96, the width is (1080-78-192)/2 = 405, index 1
        // starts at 96, and any higher index starts at 579, leaving 96 on the right.
        if (unit.index > 0) {
            unitWidth = (layoutWidth - dp13 * 2 - dp32 * 2) / 2
            marginStart = if (unit.index == 1) {
                dp32
            } else {
                layoutWidth / 2 + dp13
            }

        } else {
            unitWidth = Math.ceil((unit.width * layoutWidth).toDouble()).toInt()
            marginStart = Math.floor((unit.x * layoutWidth).toDouble()).toInt()
        }

        val container = FrameLayout(getContext())
        val containerLayParams = FrameLayout.LayoutParams(unitWidth, unitHeight)
        containerLayParams.leftMargin = marginStart
        containerLayParams.topMargin = marginTop
        container.layoutParams = containerLayParams
        container.addView(unit.idView)
        // The loading view is centred at avatar size and sits above the info view, because it is
        // added second.
        if (unit.loadingView != null) {
            val loadingSize = resources.getDimensionPixelSize(R.dimen.private_voice_avatar_size)
            val loadingView = unit.loadingView as View?
            val loadingLP = FrameLayout.LayoutParams(loadingSize, loadingSize)
            loadingLP.gravity = Gravity.CENTER
            container.addView(loadingView, loadingLP)
        }
        container.tag = unit.uid
        return container
    }

    fun updateNetworkQuality(uid: Long, quality: Int) {
        DataSystem.createBuilder("live")
            .setLevel(Log.DEBUG)
            .log("updateNetworkQuality:$uid: $quality")
        val unit = findUnit(uid)
        val v = unit?.idView
        (v as? HnVoiceMirUserInfoView)?.apply {
            setNetworkQuality(quality)
        }
        val loadingView = unit?.loadingView as? HnVoiceLoadingView
        if (loadingView != null) {
            // Visibility changes only when quality crosses the threshold, so 6 shows the view and
            // 1 to 4 hide it; a unit without an HnVoiceLoadingView is left alone.
            if (quality >= qualityThreshold && loadingView.visibility != View.VISIBLE)
                loadingView.visibility = View.VISIBLE
            else if (quality < qualityThreshold && loadingView.visibility == View.VISIBLE)
                loadingView.visibility = View.GONE
        }
    }
}
