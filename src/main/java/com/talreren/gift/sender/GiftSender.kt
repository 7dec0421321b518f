/*
 * Base class for gift senders: send fills in a missing comboIndex from the sender's own value,
 * then calls doSend, which subclasses implement. Callback reports success or an error, and release
 * drops it.
 */
package com.talreren.gift.sender

abstract class GiftSender<Params : SenderParams, Receiver, Result> {

    var comboIndex = 0

    open fun getLastUpdateTime(): Long = 0L

    var callback: Callback<Params, Receiver, Result>? = null

    open fun send(params: Params, receiver: Receiver) {
        // A comboIndex of 0 counts as unset, so a value already set on params is kept.
        if (params.comboIndex == 0) {
            params.comboIndex = this.comboIndex
        }
        doSend(params, receiver)
    }

    abstract fun doSend(params: Params, receiver: Receiver)

    open fun release() {
        this.callback = null
    }

    interface Callback<Params : SenderParams, Receiver, Result> {
        fun onSuccess(
            sender: GiftSender<Params, Receiver, Result>,
            params: Params,
            receiver: Receiver,
            result: Result
        )

        fun onError(code: String?, message: String?)
    }


}
