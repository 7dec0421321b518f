/*
 * Hides the PlayVideoView control bar on a delayed message, holding the view weakly so a queued
 * message neither keeps it alive nor reaches it once it is collected.
 */
package com.dalvebex.android.live.hn_training.widget

import android.os.Handler
import android.os.Message
import java.lang.ref.WeakReference

class UIHandler(view: PlayVideoView) : Handler() {

    val viewRef = WeakReference(view)

    companion object {
        const val MSG_TYPE_HIDE_CONTROLLER = 0x100
    }

    override fun handleMessage(msg: Message?) {
        val view = viewRef.get()
        if (view != null) {
            when (msg?.what) {
                MSG_TYPE_HIDE_CONTROLLER -> {
                    view.hideController()
                }
            }
        }
    }
}
