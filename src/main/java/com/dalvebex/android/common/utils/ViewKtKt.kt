/*
 * Click helpers that let a listener through only when enough time has passed since the view's last
 * click, plus an RxBinding-based throttle. The interval and the last click time are kept in the
 * view's tags under fixed keys. clickWithTrigger writes the interval before attaching its
 * listener, and every click then goes through isClickAllowed, which reads both tags and records
 * the new time.
 */
@file:JvmName("ViewKtKt")

package com.dalvebex.android.common.utils

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 正常点击监听
 */
fun View.click(block: (View) -> Unit) {
    // With no interval tag the interval reads as -1, so any click passes; an interval set earlier
    // by clickWithTrigger on the same view still applies here.
    setOnClickListener {
        if (this.isClickAllowed()) {
            block(it)
        }
    }
}

/**
 * 连续点击阈值间隔，单位毫秒
 */
fun View.clickWithTrigger(time: Long = 1000L, block: (View) -> Unit) {
    setClickInterval(time)
    setOnClickListener {
        if (this.isClickAllowed()) {
            block(it)
        }
    }
}

/**
 * 连续点击阈值间隔，单位毫秒
 */
fun View.clickWithTrigger(time: Long, listener: View.OnClickListener?) {
    setClickInterval(time)
    setOnClickListener {
        if (this.isClickAllowed()) {
            listener?.onClick(it)
        }
    }
}

/**
 * 初始节流（可使用Rxbinding消除重复点击事件）。
 */
fun throttleClick(target: View, time: Long, listener: View.OnClickListener?) {
    // throttleFirst forwards the first click and drops the rest for time ms; each forwarded click
    // calls listener with target, not with the emitted item.
    RxView.clicks(target)
        .throttleFirst(time, TimeUnit.MILLISECONDS)
        .subscribe(object : Observer<Any> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onComplete() {}

            override fun onNext(result: Any) {
                listener?.onClick(target)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }
        })
}


///////////////////////////////////////////////////////////////////////////////////
///////////////// 以下为连续点击阈值扩展
///////////////////////////////////////////////////////////////////////////////////

// 上次点击时间保存在固定 tag key 中
private fun View.getLastClickTime():Long {
    return if (getTag(1123460103) != null) {
        getTag(1123460103) as Long
    } else {
        0L
    }
}

private fun View.setLastClickTime(time:Long) {
    setTag(1123460103, time)
}

// 点击间隔保存在固定 tag key 中，未设置时为 -1
private fun View.getClickInterval():Long {
    return if (getTag(1123461123) != null) {
        getTag(1123461123) as Long
    } else {
        -1L
    }
}

private fun View.setClickInterval(time:Long) {
    setTag(1123461123, time)
}

private fun View.isClickAllowed(): Boolean {
    return kotlin.run {
        val currentTime = System.currentTimeMillis()
        // The time is recorded even when a click is rejected, so repeated taps keep pushing the
        // window: with interval 1000, clicks at 5000, 5600 and 6200 pass, fail and fail, since
        // each gap is 600.
        val isAllowed = (currentTime - getLastClickTime()) >= getClickInterval()
        setLastClickTime(currentTime)
        isAllowed
    }
}
