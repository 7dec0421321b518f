/*
 * Reports an array of send responses, matched by index to entities, to the sender's callback: each
 * success names its own receiver, and errors are reported only once per subscriber. sender, params
 * and entities are lateinit and must be set before the first emission, and null responses are
 * skipped.
 */
package com.dalvebex.android.gift_impl.sender

import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import io.reactivex.observers.DefaultObserver

internal class SendToAllParallelSubscriber : DefaultObserver<Array<ZAResponse<SendGiftResult?>?>>() {
    /**
     * Once set it stays true, so later errors in this array or any later one are dropped.
     */
    private var errorReported = false
    lateinit var sender: ToAllSender
    lateinit var params: QYSenderParams
    lateinit var entities: List<BaseUserInfoEntity>

    override fun onNext(zaResponses: Array<ZAResponse<SendGiftResult?>?>) {
        zaResponses.forEachIndexed { index, zaResponse ->
            val entity: BaseUserInfoEntity = entities[index]
            zaResponse?.apply {
                if (isError) {
                    if (!errorReported) {
                        errorReported = true
                        sender.callback?.onError(errorCode, errorMessage)
                    }
                } else {
                    sender.callback?.onSuccess(sender, params, entity, data as SendGiftResult)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {

    }
}
