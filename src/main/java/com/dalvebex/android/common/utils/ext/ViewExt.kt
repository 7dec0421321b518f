/*
 * Adds click helpers to View. click and clickWithTrigger filter each click through
 * checkAndRecordClick. That check keeps the last click time and the trigger interval as Long tags
 * on the view itself, so the state is per view and outlives listener replacement.
 * subscribeThrottledClick uses RxBinding's throttleFirst instead, and the visibility helpers only
 * set visibility.
 */
package com.dalvebex.android.common.utils.ext

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * [View]设置点击事件，按已设置的触发间隔判断是否响应
 *
 * @param block 以被点击的 View 为参数的回调
 */
fun View.click(block: (View) -> Unit) {
    // No interval is stored here, and the default of -1 lets every click through. That changes
    // only if clickWithTrigger stored an interval on the same view earlier.
    setOnClickListener { view ->
        if (checkAndRecordClick()) {
            block(view)
        }
    }
}

/**
 * [View]设置默认的防抖动点击行为
 *
 * @param interval 防抖动判定的时间间隔，默认1秒
 * @param block 以被点击的 View 为参数的回调
 */
fun View.clickWithTrigger(interval: Long = 1000, block: (View) -> Unit) {
    this.setClickTriggerInterval(interval)
    setOnClickListener { view ->
        if (checkAndRecordClick()) {
            block(view)
        }
    }
}

/**
 * [View]设置防抖动的点击事件 Listener
 *
 * @param interval 防抖动判定的时间间隔，默认1秒
 * @param listener 点击事件 Listener
 */
fun View.clickWithTrigger(interval: Long = 1000, listener: View.OnClickListener?) {
    this.setClickTriggerInterval(interval)
    setOnClickListener { view ->
        if (checkAndRecordClick()) {
            listener?.onClick(view)
        }
    }
}

/**
 * 防抖动，减少点击事件处理的次数<br>
 * 间隔 [interval] 内重复的点击事件会被丢弃
 *
 * @param interval 间隔
 * @param listener 点击事件 Listener
 */
fun View?.subscribeThrottledClick(interval: Long, listener: View.OnClickListener?) {
    val view = this
    // A null view does nothing. throttleFirst passes the first click and drops the rest for
    // interval milliseconds. clicks() sets the view's click listener, so it and the other click
    // helpers replace one another.
    view?.clicks()?.throttleFirst(interval, TimeUnit.MILLISECONDS)
            ?.subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(result: Any) {
                    listener?.onClick(view)
                }

                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
}

/**
 * 设置 View 可见
 */
fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * 设置 View 不可见
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * 设置 View 消失
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * 上次点击时间的Tag
 */
private const val KEY_LAST_CLICK_TIME = 1123460103

/**
 * 获取上次点击时间
 */
private fun View.getLastClickTime(): Long {
    return if (getTag(KEY_LAST_CLICK_TIME) != null) getTag(KEY_LAST_CLICK_TIME) as Long else 0
}

/**
 * 设置点击时间
 */
private fun View.setLastClickTime(time: Long) {
    setTag(KEY_LAST_CLICK_TIME, time)
}

/**
 * 点击触发时间间隔Tag
 */
private const val KEY_CLICK_TRIGGER_INTERVAL = 1123461123

private fun View.getClickTriggerInterval(): Long {
    return if (getTag(KEY_CLICK_TRIGGER_INTERVAL) != null) getTag(KEY_CLICK_TRIGGER_INTERVAL) as Long else -1
}

/**
 * 设置触发时间间隔
 */
private fun View.setClickTriggerInterval(time: Long) {
    setTag(KEY_CLICK_TRIGGER_INTERVAL, time)
}

/**
 * 检查是否能响应点击，并记录最后点击时间
 */
private fun View.checkAndRecordClick(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    // The time is recorded even for rejected clicks, so rapid taps keep pushing the window
    // forward. With 1000 ms, clicks at 0, 800 and 1500 let only the first through, since 1500 -
    // 800 = 700 < 1000. The first click on a view compares with 0 and passes.
    val isClickAllowed = currentClickTime - getLastClickTime() >= getClickTriggerInterval()
    setLastClickTime(currentClickTime)
    return isClickAllowed
}
