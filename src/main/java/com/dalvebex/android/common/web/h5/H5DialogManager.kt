/*
 * Shows a full-screen H5 dialog, reports an exposure event with extInt1 and the URL, and dismisses
 * the dialog when the hosting lifecycle owner is destroyed. show registers this object as an
 * observer on the context's lifecycle, and hide removes it.
 */
package com.dalvebex.android.common.web.h5

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ZAUtils

/**
 * desc   : H5弹窗管理
 */

object H5DialogManager : LifecycleObserver {

    /**
     * Holds only the most recent dialog; show overwrites it without dismissing an earlier one.
     */
    private var currentDialog: FullScreenWebViewDialog? = null

    @JvmStatic
    fun show(context: Context?, url: String?, extInt1: Int) {
        if (context == null) return
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        FullScreenWebViewDialog(context).apply {
            loadUrl(url)
            showAtBottom()

            // 曝光
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(414)
                .setAccessPointDesc("直播间h5弹窗曝光")
                .setExtInt1(extInt1)
                .setExtString1(url)
                .report()

        }.also {
            currentDialog = it
        }
    }

    /**
     * Runs on ON_DESTROY of an observed owner and can also be called directly. The dialog is
     * dismissed and the reference cleared only while its context is alive; otherwise the reference
     * is kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @JvmStatic
    fun hide() {
        currentDialog ?: return
        currentDialog?.run {
            (context as? LifecycleOwner)?.lifecycle?.removeObserver(this@H5DialogManager)
            if (ZAUtils.isContextAlive(context)) {
                currentDialog?.dismiss()
                currentDialog = null
            }
        }
    }
}
