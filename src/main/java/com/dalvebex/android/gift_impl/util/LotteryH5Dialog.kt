/*
 * WebView dialog with its own layout and a close button that dismisses it. Its window height is
 * fixed at 540 dp converted to pixels.
 */
package com.dalvebex.android.gift_impl.util

import android.content.Context
import android.view.View
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.web.h5.WebViewDialog
import com.dalvebex.android.gift_impl.R

class LotteryH5Dialog(context: Context) : WebViewDialog(context) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_lottery_h5
    }

    override fun initViews() {
        super.initViews()
        // The safe call skips this wiring if the layout has no close view.
        findViewById<View?>(R.id.iv_close)?.setOnClickListener { dismiss() }
    }

    override fun getWindowHeight(): Int {
        return 540f.dp2Px()
    }
}
