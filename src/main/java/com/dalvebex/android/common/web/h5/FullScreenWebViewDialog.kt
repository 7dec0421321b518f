/*
 * Full-screen variant of WebViewDialog: match-parent height, a transparent window background and
 * no dimming behind it.
 */
package com.dalvebex.android.common.web.h5

import android.content.Context
import com.dalvebex.android.common.R
import org.jetbrains.anko.matchParent

class FullScreenWebViewDialog(context: Context) :
    WebViewDialog(context) {

    override fun setWindowLayout(context: Context?) {
        super.setWindowLayout(context)
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setDimAmount(0f)
    }
    override fun getWindowHeight() = matchParent
}
