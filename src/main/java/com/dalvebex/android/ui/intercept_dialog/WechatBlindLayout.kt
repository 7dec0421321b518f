/*
 * An interception overlay inflated from layout_wechat_blind over the black_40 background color.
 * The close icon detaches it from its parent, and the go button only calls listener. The layout
 * stays attached after a go tap unless the listener removes it.
 */
package com.dalvebex.android.ui.intercept_dialog

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dalvebex.android.R

import kotlinx.android.synthetic.main.layout_wechat_blind.view.*

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 微信盲盒的拦截弹层
 */
class WechatBlindLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until the caller sets it; a go tap before then does nothing.
     */
    var listener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.layout_wechat_blind, this)
        // Every instance gets the same id from InterceptDialogManager.ID.
        id = InterceptDialogManager.ID.wechatBlindLayoutId()
        backgroundColorResource = R.color.black_40
        // Consuming clicks keeps touches from passing through to views behind the overlay.
        isClickable = true
        isFocusable = true
        iv_close.onClick {
            (parent as ViewGroup?)?.removeView(this@WechatBlindLayout)
        }
        btn_go.onClick {
            listener?.invoke()
        }
    }

}
