/*
 * Sends one gift to a list of receivers one after another, starting each request only after the
 * previous response has been handled, so results are reported in list order. doSend does no
 * sending and only shows a toast for a receiver without a positive user id; group sends go through
 * sendToAllLinear. Requests run on the io scheduler and callbacks on the main thread, and all of
 * them share the same params, quantity and comboIndex.
 */
package com.dalvebex.android.gift_impl.sender

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.talreren.base.util.ToastUtils
import com.talreren.gift.sender.GiftSender
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.observers.DefaultObserver
import io.reactivex.schedulers.Schedulers

class ToAllSender(private val senderId: Long, private val groupID: String,
                           var quantity: Int, private val orderSourceProvider: OrderSourceProvider?) : GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {

    public override fun doSend(params: QYSenderParams, receiver: BaseUserInfoEntity) {
        if (receiver.userId <= 0) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected)
        }
    }

    fun sendToAllLinear(params: QYSenderParams, entities: List<BaseUserInfoEntity>?) {
        // A null or empty list returns before OrderSource is touched and makes no callback.
        if (entities == null || entities.isEmpty()) {
            return
        }
        // Set once for the whole batch, before any request is built.
        orderSourceProvider?.let {
            OrderSource.sourceCode = orderSourceProvider.orderSource
        }
        // Built as a fold: the first entity's request starts the chain, and each later entity adds
        // a flatMap stage that reports the previous entity's response and then returns the request
        // for entity i. With receivers A, B, C: send A, then report A and send B, then report B
        // and send C, and C is reported by the final observer.
        var observable: Observable<ZAResponse<SendGiftResult>>? = null
        for (i in entities.indices) {
            val entity = entities[i]
            if (i == 0) {
                observable = SenderUtils.sendGift(params.gift, entity.userId, senderId, groupID,
                        params.count, params.giftCount, getLastUpdateTime(), quantity, comboIndex).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            } else {
                observable = observable?.observeOn(AndroidSchedulers.mainThread())?.flatMap(Function<ZAResponse<SendGiftResult>, ObservableSource<ZAResponse<SendGiftResult>>> { sendGiftResultZAResponse -> // 防止有的为空数据
                    val receiver = entities[i - 1]
                    // An error response is reported once, then the chain ends, so later entities
                    // are never sent to and the final subscriber reports nothing more.
                    if (sendGiftResultZAResponse.isError) {
                        callback?.onError(sendGiftResultZAResponse.errorCode,
                                sendGiftResultZAResponse.errorMessage)
                        return@Function Observable.empty()
                    }
                    sendGiftResultZAResponse.data?.setDontReplaceMarquee(true)
                    callback?.onSuccess(this@ToAllSender, params, receiver, sendGiftResultZAResponse.data)
                    // 不放在所有回调的后面，要求放在每次回调处理数据的后方
                    SenderUtils.sendGift(params.gift, entity.userId, senderId, groupID,
                            params.count, params.giftCount, getLastUpdateTime(), quantity, comboIndex).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                })
            }
        }

        // The last entity's response reaches the final observer because no flatMap stage follows
        // it; with a single receiver, the first request goes straight here and is reported against
        // entities[0].
        val lastData = entities[entities.size - 1]
        //最后的回调，用来回调最后一个人的赠送回调
        observable?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : DefaultObserver<ZAResponse<SendGiftResult>>() {
                    override fun onNext(sendGiftResultZAResponse: ZAResponse<SendGiftResult>) {
                        // An error for the last receiver is reported in place of a success.
                        if (sendGiftResultZAResponse.isError) {
                            callback?.onError(sendGiftResultZAResponse.errorCode,
                                    sendGiftResultZAResponse.errorMessage)
                            return
                        }
                        sendGiftResultZAResponse.data?.setDontReplaceMarquee(true)
                        callback?.onSuccess(this@ToAllSender, params, lastData, sendGiftResultZAResponse.data)
                    }

                    // A transport error ends the chain too, so later entities are never sent to.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        callback?.onError(null, null)
                    }

                    override fun onComplete() {}
                })
    }
}
