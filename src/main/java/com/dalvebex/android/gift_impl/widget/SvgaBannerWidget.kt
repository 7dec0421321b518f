/*
 * Shows a gift banner built from a looping bottom ribbon animation, an optional top ribbon and a
 * scrolling line of text. play stores the params, sets the time the effect should end and starts
 * loading the bottom ribbon. When that ribbon has parsed, the text and button are filled in and
 * the banner slides in. When the slide ends, the text starts scrolling and a fade is scheduled to
 * finish near the end time. If loading fails, the caller's listener is told after 500 ms, so it
 * still hears back from this unit.
 */
package com.dalvebex.android.gift_impl.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.widget.MarqueeTextView
import com.dalvebex.android.common.widget.span.NicknameSpan
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.dalvebex.android.gift_impl.util.QYEffectPlayListener
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.talreren.base.util.DensityUtils
import com.talreren.gift.effect.SvgaEffectHelper
import kotlin.math.max

/**
 * @Description 动画素材banner
 */
class SvgaBannerWidget @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr), EffectUnit, View.OnClickListener {

    /**
     * Converts the marquee play duration with GiftUtils.toMillis. It reads params, so it must not
     * be called before play has set it.
     */
    override fun getDuration(): Long {
        return GiftUtils.toMillis(params.marquee.playDuration)
    }

    /**
     * Returns the params from the last play. Calling this before play throws, because params is a
     * lateinit field.
     */
    override fun getGiftEffectParams(): GiftEffectParams? {
        return params
    }

    /**
     * The same value is passed to QYEffectPlayListener and to every onEffect callback from this
     * unit.
     */
    override fun getUnitType(): Int {
        return 8
    }

    private lateinit var layoutLow: View
    private lateinit var svgaViewLow: SVGAImageView
    private lateinit var svgaViewTop: SVGAImageView
    private lateinit var tvContent: MarqueeTextView
    private lateinit var ivBtn: ImageView
    private lateinit var params: GiftEffectParams
    /**
     * Wall-clock time in milliseconds at which the effect should be over. play sets it, and
     * slideIn reads it to decide when to fade.
     */
    private var effectEndTime: Long = 0
    private var clickListener: OnGiftBannerWidgetClickListener? = null

    /**
     * The listener is cleared after use, so a click notifies it at most once until it is set
     * again.
     */
    override fun onClick(view: View?) {
        clickListener?.onGiftBannerClick(params)
        clickListener = null
        removeCallbacks(null)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        layoutLow = findViewById(R.id.layout_low)
        svgaViewLow = findViewById(R.id.svga_player_low)
        svgaViewTop = findViewById(R.id.svga_player_top)
        tvContent = findViewById(R.id.tv_content)
        ivBtn = findViewById(R.id.btn)

        // The margin is set to the status bar height, so the bottom ribbon layout starts below the
        // status bar.
        val layoutParams = layoutLow.layoutParams as ViewGroup.MarginLayoutParams?
        layoutParams?.let {
            it.topMargin = DensityUtils.getStatusBarHeight(context)
            layoutLow.layoutParams = it
        }

        tvContent.setTextColor(ContextCompat.getColor(context, R.color.white_60)) //白60
        // The scroll speed is 0.8 dp per step and the size is 14 sp, both converted to pixels.
        // Scrolling stays off until startScroll runs after the slide-in.
        tvContent.setTextSpeed(
                DensityUtils.dp2px(
                        BaseApplication.getAppContext(),
                        0.8f))
        tvContent.setTextSize(
                DensityUtils.sp2px(
                        BaseApplication.getAppContext(),
                        14F))
        tvContent.setSpacing(0f, "两字", 0)
        tvContent.setScroll(false)
    }

    private fun slideIn() {
        // Slides in from one parent width to the right to the layout's own position. Vertical
        // movement stays at zero.
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 200

        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // The delay lets the fade finish close to effectEndTime. For example, with a 5000
                // ms duration and a slide that ends 200 ms after play, the delay is 5000 - 200 -
                // 200 = 4600 ms. If the end time has already passed, max makes the delay 0.
                tvContent.startScroll(0, 1000L)

                val currentTimeMillis = System.currentTimeMillis()
                postDelayed({ fadeOut() },
                        max(effectEndTime - currentTimeMillis - fadeDuration, 0))
            }
        })
        layoutLow.startAnimation(animation)
    }

    fun getOnGiftBannerWidgetClickListener(): OnGiftBannerWidgetClickListener? {
        return clickListener
    }

    fun setOnGiftBannerWidgetClickListener(listener: OnGiftBannerWidgetClickListener?) {
        this.clickListener = listener
    }

    /**
     * The slide animation on the inner layout is cleared. Then the whole widget fades out, and
     * fillAfter keeps it transparent after the fade ends.
     */
    private fun fadeOut() {
        layoutLow.clearAnimation()

        val animation = AlphaAnimation(1f, 0f)
        animation.duration = fadeDuration
        animation.isFillEnabled = true
        animation.fillAfter = true
        startAnimation(animation)

        removeCallbacks(null)
    }

    private val fadeDuration: Long = 200

    /**
     * The icon button appears only for offline params that have a non-empty top icon. The click
     * handler goes on the bottom ribbon only if a click listener is already set at this moment, so
     * the listener must be set before parsing completes.
     */
    private fun updateContent() {
        tvContent.setText(buildContentText(params))
        if (params.isOffline) {
            if (!TextUtils.isEmpty(params.marquee.topIcon)) {
                ivBtn.visibility = View.VISIBLE
                ImageLoaderUtil.loadImageDefault(ivBtn, params.marquee.topIcon, 0)
                clickListener?.let {
                    svgaViewLow.setOnClickListener(this)
                }
            }
        }
    }

    /**
     * Drops the first two characters when the name starts with either of the two listed prefixes.
     * For example, a five-character name with a listed prefix becomes three characters. Other
     * names are returned unchanged.
     */
    private fun stripTitlePrefix(nickname: String): String {
        var nickname1 = nickname
        if (nickname1.startsWith("红娘") || nickname1.startsWith("月老")) {
            nickname1 = nickname1.substring(2)
        }
        return nickname1
    }

    private fun buildContentText(params: GiftEffectParams): CharSequence {
        var nick1 = params.senderName
        var nick2 = params.receiverName

        // The prefixes are kept only when mmTagShow is exactly 1. Any other value strips them from
        // both names.
        if (params.marquee.mmTagShow != 1) {
            nick1 = stripTitlePrefix(nick1)
            nick2 = stripTitlePrefix(nick2)
        }
        // Replaces the %from and %to placeholders with the two nicknames. Each nickname gets a
        // white NicknameSpan that carries that user's id and sid.
        return SpannedText(params.marquee.content)
                .replacePlaceholder(
                        "%from",
                        nick1,
                        NicknameSpan(
                                params.senderId,
                                params.senderSid)
                                .apply { color = Color.WHITE }
                )
                .replacePlaceholder(
                        "%to",
                        nick2,
                        NicknameSpan(
                                params.receiverId,
                                params.receiverSid)
                                .apply { color = Color.WHITE }
                )
                .build()
    }

    override fun play(listener: EffectListener?, paramsData: GiftEffectParams) {
        params = paramsData
        // The end time is fixed at the start of play, so the time spent parsing and sliding in
        // counts against the banner's duration.
        effectEndTime = System.currentTimeMillis() + getDuration()
        try {
            val marquee = paramsData.marquee

            val list = GiftUtils.buildDynamicImages(
                    marquee.svgaPImgKey,
                    marquee.svgaPImgValue,
                    marquee.svgaPImgIsAvatar
            )
            val list1 = GiftUtils.buildQYDynamicTexts(marquee.svgaPStrDynamicText)

            // 底部缎带
            val helper = SvgaEffectHelper(svgaViewLow)
            // The bottom ribbon loops Integer.MAX_VALUE times and is removed only by the fade.
            helper.setSource(null, marquee.lowSignFile)
            helper.setLoops(Integer.MAX_VALUE)

            // This one listener is shared by the bottom and top ribbon helpers.
            val listener1 = QYEffectPlayListener(getUnitType())
            helper.setParseCompletion(object : QYSvgaParseCompletion(
                    svgaViewLow, marquee.lowSignFile, listener1, list, list1) {

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    super.onComplete(videoItem)

                    // The content is filled in only after the bottom ribbon has parsed, so the
                    // banner never slides in without its animation.
                    updateContent() //更新文本

                    slideIn()
                }

                // Only a bottom ribbon failure notifies the caller, after 500 ms.
                override fun onError() { // 加载失败，延迟通知listener
                    super.onError()
                    postDelayed({
                        listener?.onEffect(getUnitType(), paramsData)
                    }, 500)
                }
            })
            helper.setListener(listener1)
            helper.start(context)

            // 顶部缎带
            var removeTopSign = !TextUtils.isEmpty(marquee.topSignFile)
            // Despite its name, removeTopSign being true means the top ribbon is loaded. For an
            // outside marquee, outsetStatus must also contain "1", and a null outsetStatus counts
            // as false.
            if (marquee._isOutsideMarquee) {
                // 外置时还需outsetStatus包含"1"
                removeTopSign =
                        removeTopSign && marquee.outsetStatus?.contains("1")
                                ?: false
            }

            if (removeTopSign) {

                // With signType 1, the top view's aspect ratio is cleared and all four edges are
                // pinned to the parent. With CENTER_CROP, the animation then covers the whole
                // widget.
                if (marquee.signType == 1) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(this)

                    val id = svgaViewTop.id
                    constraintSet.setDimensionRatio(id, null)

                    // 始终对齐父元素
                    constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID,
                            ConstraintSet.START)
                    constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID,
                            ConstraintSet.END)
                    constraintSet.connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID,
                            ConstraintSet.TOP)
                    constraintSet.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,
                            ConstraintSet.BOTTOM)

                    constraintSet.applyTo(this)

                    svgaViewTop.scaleType = ImageView.ScaleType.CENTER_CROP
                }

                val helperTopSign1 = SvgaEffectHelper(svgaViewTop)
                helperTopSign1.setSource(null, marquee.topSignFile)
                helperTopSign1.setLoops(Integer.MAX_VALUE)
                helperTopSign1.setParseCompletion(object : QYSvgaParseCompletion(svgaViewTop,
                        marquee.topSignFile, listener1, list, list1) {
                    // The failure is only passed to the parent class, so a top ribbon error never
                    // notifies the caller.
                    override fun onError() { // 加载失败，由底部缎带决定是否通知listener
                        super.onError()
                    }
                })
                helperTopSign1.setListener(listener1)
                helperTopSign1.start(context)
            }
        } catch (e: Exception) {
            // Any exception during setup also notifies the caller after 500 ms, the same as a
            // parse error.
            e.printStackTrace()

            postDelayed({
                listener?.onEffect(getUnitType(), paramsData)
            }, 500)
        }

    }

}
