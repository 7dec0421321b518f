/*
 * A full-screen dimmed overlay that asks the user to bind a WeChat account. Being clickable and
 * focusable, it takes the touches meant for views beneath it. Close removes the overlay itself and
 * marks task 4 done, while the go button defers to listener, which WechatTask sets.
 */
package com.dalvebex.android.ui.intercept_dialog.wechat

import org.jetbrains.anko.backgroundResource
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalvebex.android.R
import com.dalvebex.android.ui.intercept_dialog.InterceptDialogManager
import kotlinx.android.synthetic.main.layout_wechat_blind.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Description: 首页拦截弹层之微信绑定
 */

class WechatBlindLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var listener: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.layout_wechat_blind, this)
        backgroundResource = R.color.black_40
        isClickable = true
        isFocusable = true
        iv_close.onClick {
            (parent as ViewGroup?)?.removeView(this@WechatBlindLayout)
            // 4 matches the id WechatTask passes to InterceptTask, so this reports that task as
            // done.
            InterceptDialogManager.markTaskDone(4)
        }
        btn_go.onClick {
            listener?.invoke()
        }
    }
}
