/*
 * Plays wall-side marquee gifts one at a time on the main looper, holding later ones until the
 * screen slot is free. offerJson parses a JSON payload through ParseMarqueeUseCase and offers the
 * result to the shared instance. onDispatch hands an item to the interceptor's banner widget and,
 * for a non-negative duration, records it in currentParams, which canDispatch checks. The slot is
 * freed by onEffect, reached from a timed message of type 100 or from any caller of this
 * EffectListener; it hides the interceptor and moves on to the next item. A banner click drops all
 * pending gifts and stores the clicked one so that dispatchClicked can later replay it into an
 * AllGiftQueue.
 */
package com.dalvebex.android.gift_impl.queue

import android.app.Activity
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.framework.usercase.UseCaseUtil
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.dalvebex.android.gift_impl.widget.EffectListener
import com.dalvebex.android.gift_impl.widget.OnGiftBannerWidgetClickListener
import com.talreren.base.ActivityManager
import com.talreren.gift.queue.ObjectQueue

/**
 * 贴墙的跑马灯礼物
 * 同一时间只播放一个，屏幕上已经有一个时，后来的等待
 */
class OutsideMarqueeQueue : ObjectQueue<GiftEffectParams>(Looper.getMainLooper()), EffectListener, OnGiftBannerWidgetClickListener {
    /**
     * Supplies the banner widget and the playing state; while it is null, onDispatch plays nothing
     * and offerJson never skips a payload.
     */
    var interceptor: OutsideMarqueeInterceptor? = null

    override fun handleMessage(msg: Message): Boolean {
        // Message 100 is the end-of-play timer scheduled in onDispatch; after it is handled, the
        // message is still passed on to the base handler.
        if (msg.what == 100) {
            val type = msg.arg1
            val params = msg.obj as GiftEffectParams
            onEffect(type, params)
        }
        return super.handleMessage(msg)
    }

    override fun replace(existed: GiftEffectParams, item: GiftEffectParams) {
    }

    override fun canDispatch(next: GiftEffectParams): Boolean {
        // currentParams lives in the companion object, so this one slot is shared by every
        // instance of the queue.
        return currentParams == null
    }

    override fun findExisting(item: GiftEffectParams) = null

    override fun onDuplicate(existed: GiftEffectParams) {
    }

    override fun onExpired(item: GiftEffectParams) {
    }

    override fun onDispatch(next: GiftEffectParams) {
        // When the interceptor reports it can show, this returns before playing and before taking
        // the slot.
        if (interceptor?.canShow() == true) return


        val widget = interceptor?.bannerWidget
        if (widget != null) {
            widget.setOnGiftBannerWidgetClickListener(this)
            widget.play(this, next)

            val duration = widget.duration
            if (duration > 0) {
                sendDelayedMessage(100, widget.unitType, 0, next, duration)
            }
            // Example: a duration of 0 takes the slot with no timer, so it stays taken until
            // onEffect is called from elsewhere; a negative duration plays without blocking the
            // next item.
            if (duration >= 0) {
                // 只有duration大于等于0，才要保证不会重合播放
                currentParams = next
            }
        }
    }

    override fun onEffect(unitType: Int, params: GiftEffectParams) {
        if (isDestroyed) {
            // 队列销毁了，什么也不干。
            return
        }
        releaseInterceptor()
        currentParams = null
        processNext()
    }

    override fun onGiftBannerClick(data: GiftEffectParams) {
        releaseInterceptor()
        if (data.source > 0 && data.anchorId > 0) {
            // When there is no top activity, or it is finishing, the method returns here and
            // leaves the queues and the slot untouched.
            val topActivity = topActivity ?: return
            // 缓存点击的礼物，跳转到主播的直播间
            clickedParams = data
            ActivitySwitchUtils.openLiveProvider(topActivity, data.anchorId, data.source, 22)
        }
        //清除全部礼物
        queue.clear()
        backlog.clear()
        currentParams = null
    }

    private fun releaseInterceptor() {
        interceptor?.hide()
    }

    private val topActivity: Activity?
        get() {
            val top = ActivityManager.getInstance().topActivity
            return if (top == null || top.isFinishing) null else top
        }

    fun offerJson(json: String?) {
        // The payload is dropped, not queued for later.
        if (interceptor?.isPlaying == true) {
            // 说明正在播放旧的数据
            return
        }

        UseCaseUtil.createManager().build(ParseMarqueeUseCase(json))
                .subscribe(object : Callback<GiftEffectParams?>() {
                    override fun onNext(params: GiftEffectParams?) {
                        if (params != null) {
                            // The parsed item goes to the shared instance from requireInstance(),
                            // which is not necessarily this object.
                            requireInstance().offer(params)
                        }
                    }
                })
    }

    companion object {

        private var instance: OutsideMarqueeQueue? = null
        var currentParams: GiftEffectParams? = null

        /**
         * 点击缓存
         */
        var clickedParams: GiftEffectParams? = null

        @JvmStatic
        fun requireInstance(): OutsideMarqueeQueue {
            return getOrCreateInstance()
        }

        /**
         * Created on the first request and reused on every later one.
         */
        private fun getOrCreateInstance(): OutsideMarqueeQueue {
            if (instance == null) {
                instance = OutsideMarqueeQueue()
            }
            return instance!!
        }

        @JvmStatic
        val hasClickedParams: Boolean
            get() = clickedParams != null

        /**
         * 执行点击后事件
         *
         * @param queue 这个queue能放全部礼物，一个礼物是一个特效用一个layout
         */
        @JvmStatic
        fun dispatchClicked(queue: AllGiftQueue?) {
            val temp = clickedParams
            if (temp != null) {
                // The stored click is consumed here even when queue is null, so a later call finds
                // nothing to replay.
                clickedParams = null
                if (queue == null) {
                    return
                }
                // Resets the marquee flags so that the replay runs as a non-offline gift that is
                // not an outside marquee.
                temp.marquee?.topIcon = null
                temp.marquee?._isOutsideMarquee = false
                temp.isFtr = true
                temp.isOffline = false

                // Two entries are offered in this order: the original, whose effect type is
                // derived from androidEffect, and then the copy, with androidEffect cleared,
                // outsideMarquee off and coordinates [8].
                if (temp.outsideMarquee && !TextUtils.isEmpty(temp.gift.androidEffect) && temp.marquee.signType == 1) {
                    // 这里要构建出来两个礼物，第一个先播放自定义特效
                    val copy = temp.clone()
                    temp.gift.effect = GiftUtils.getResourceType(copy.gift.androidEffect)
                    queue.offerEffect(temp)

                    copy.gift.androidEffect = null
                    copy.outsideMarquee = false
                    copy.coordinates = intArrayOf(8)
                    queue.offerEffect(copy)
                } else {
                    queue.offerEffect(temp)
                }
            }
        }

    }
}
