/*
 * Delivers the combo timeout on the main looper and flushes the sender. The weak reference lets
 * the sender be collected, after which the message is ignored.
 */
package com.talreren.gift.sender

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

class ComboHandler(sender: AbsComboSender<*, *, *>) :
    Handler(Looper.getMainLooper()) {

    val senderRef = WeakReference(sender)

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            AbsComboSender.WHAT_TIMEOUT -> {
                val sender = senderRef.get() ?: return
                sender.flush()
            }
        }
    }

}
