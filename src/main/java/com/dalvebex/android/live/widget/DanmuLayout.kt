/*
 * Shows scrolling comment bubbles across a fixed number of lanes inside a full-width frame.
 * addDanmu claims a free lane and fills a bubble view with the sender's text, avatar and
 * decoration. It then slides the bubble at a constant speed from the right screen edge to just
 * past the left edge. When the animation ends the lane is freed and the end listener receives the
 * view, which can be handed to removeDanmuView. The layout hides itself once its frame has no
 * children.
 */
package com.dalvebex.android.live.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.decoration.DecorationUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.live.R
import com.dalvebex.android.live.danmaku.CommentBuilder
import com.dalvebex.android.live.danmaku.im.DanmuMsg
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils

class DanmuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * 跑道座位数
     */
    private val seatCount: Int = 2

    /**
     * 跑道之间的间距(dp)
     */
    private val seatSpaceHeight = 36

    /**
     * 跑道座位是否空闲
     */
    private val mSeatAvailableStates by lazy { BooleanArray(seatCount).apply { fill(true) } }

    /**
     * 屏幕宽度
     */
    private val mScreenWidth by lazy { DensityUtils.getScreenWidth(this.context) }

    /**
     * 弹幕容器
     */
    private val mFrameLayout by lazy { FrameLayout(this.context) }

    var mOnDanmuEndListener: OnDanmuEndListener? = null

    init {
        // 设置最小宽度占满全屏
        mFrameLayout.minimumWidth = mScreenWidth.toInt()
        addView(mFrameLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Reuses a child that is not visible if one is found; otherwise it inflates a new bubble and
     * adds it to the frame.
     */
    private fun getAvailableChild(): View {
        val childCount = childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                if (childAt.visibility != VISIBLE) {
                    return childAt
                }
            }
        }
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_danmu_item, mFrameLayout, false)
        mFrameLayout.addView(inflate)
        return inflate
    }

    fun hasFreeSeat(): Boolean {
        val states = mSeatAvailableStates
        var hasFree = false
        for (i in states.indices) {
            if (states[i]) {
                hasFree = true
                break
            }
        }
        return hasFree
    }

    /**
     * Hides the whole layout once the last bubble is gone.
     */
    fun removeDanmuView(view: View) {
        mFrameLayout.removeView(view)
        if (mFrameLayout.childCount <= 0) {
            visibility = View.GONE
        }
    }

    /**
     * 添加弹幕
     */
    fun addDanmu(danmuMsg: DanmuMsg) {
        // 找到目标索引
        val states = mSeatAvailableStates
        // If no lane is free the index stays 0 and lane 0 is shared, which callers avoid by
        // checking hasFreeSeat first.
        var index = 0
        for (i in states.indices) {
            if (states[i]) {
                index = i
                break
            }
        }
        // 占坐
        states[index] = false

        // 设置topMargin
        val topMargin = Math.max(0, DensityUtils.dp2px(context, index * seatSpaceHeight))
        // 找到有效的view
        val view = getAvailableChild()

        val userId = danmuMsg.fromUser.fromUserId
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val stringBuilder = CommentBuilder.buildDanmuMsg(danmuMsg)
        tvContent.text = stringBuilder.build()
        val ivAvatar = view.findViewById<ImageView>(R.id.iv_avatar)
        ImageLoaderUtil.loadCircleAvatar(ivAvatar, PhotoUrlUtils.cropSquare(danmuMsg.fromUser.fromAvatar, 50),
            danmuMsg.fromUser.fromGender)
        val ivAvatarMask = view.findViewById<ImageView>(R.id.iv_avatar_mask)
        // Only the first decoration for region 2 is drawn over the avatar; without any, the mask
        // is hidden so a reused view keeps no old decoration.
        val decorations = DecorationUtils.getDecorationsForRegion(danmuMsg.fromUser.decorates, 2)
        if (!decorations.isNullOrEmpty()) {
            ivAvatarMask.visibility = VISIBLE
            DecorationUtils.applyDecoration(ivAvatarMask, decorations[0], 2)
        } else {
            ivAvatarMask.visibility = GONE
        }

        // Lane index times 36 dp gives the vertical offset, so lane 1 sits 36 dp below lane 0.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.topMargin = topMargin

        // 设置弹幕和头像的点击事件
        val fromUserSid = danmuMsg.fromUser.fromUserSid
        val danmuClickListener = OnDanmuClickListener(userId, fromUserSid)
        tvContent.setOnClickListener(danmuClickListener)
        ivAvatar.setOnClickListener(danmuClickListener)

        // 接下来播放动画
        val paint = tvContent.paint.measureText(tvContent.text.toString())

        // The bubble width is the measured text plus 55 dp. The travel distance adds the screen
        // width because the bubble starts fully off the right edge and ends fully off the left.
        val itemViewWidth = paint + DensityUtils.dp2pxFloat(context, 55f)
        val realMoveWidth = mScreenWidth + itemViewWidth
        // 为了统一速度 每100dp移动1s
        val secondToMove = DensityUtils.px2dp(context, realMoveWidth) / 100f
        // For example, 515 dp of travel gives 5150 ms, while 300 dp would give 3000 ms and is
        // raised to the 4000 ms floor.
        val duration = (1000f * secondToMove).toLong()
        val animation = TranslateAnimation(mScreenWidth.toFloat(), -itemViewWidth.toFloat(), 0f, 0f)
        animation.duration = Math.max(duration, 4000L)
        animation.interpolator = LinearInterpolator()
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // Frees the lane captured when this bubble started, so a lane is busy for exactly
                // one animation.
                mSeatAvailableStates[index] = true
                mOnDanmuEndListener?.onDanmuEnd(view)
            }
        })

        // Stops any animation left on a reused view before it is shown and restarted.
        view.clearAnimation()

        view.visibility = VISIBLE

        if (visibility != VISIBLE) {
            visibility = View.VISIBLE
        }

        view.startAnimation(animation)
    }

    /**
     * 点击弹幕后触发事件
     */
    class OnDanmuClickListener(private val userId: Long, private val userSid: String?) : OnClickListener {

        /**
         * Broadcasts the sender's id and sid for the info dialog, then reports the click with the
         * current live type.
         */
        override fun onClick(v: View) {
            val data = Bundle()
            data.putLong("user_id", userId)
            data.putString("user_sid", userSid)
            BroadcastUtil.sendBroadcastWithExtras(v.context, data, "action_live_show_info_dialog")
            // 埋点
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(210)
                .setAccessPointDesc("点击弹幕消息")
                .setExtInt1(LiveType.currentType)
                .report()
        }
    }

    /**
     * Receives each bubble when its animation ends.
     */
    interface OnDanmuEndListener {

        fun onDanmuEnd(view: View)
    }

}
