/*
 * Sends a gift to one receiver as one step of a combo, building a QYSenderParams per gift and
 * issuing one request per doSend through SenderUtils.sendGift. Each request carries the current
 * quantity, which setQuantity may change between sends, plus the base class's last update time and
 * the params' combo index. Results go to the inherited callback: success with the response data,
 * server errors with their code and message, and transport failures with two nulls.
 */
package com.dalvebex.android.gift_impl.sender

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.talreren.base.util.ToastUtils
import com.talreren.gift.IGift
import com.talreren.gift.sender.AbsComboSender
import com.talreren.network.ZANetwork

class ComboSender(private val senderId: Long,
                  private val groupID: String,
                  private var quantity: Int,
                  multipleTargets: Boolean,
                  private val orderSourceProvider: OrderSourceProvider?) : AbsComboSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>(3, 500) {

    override fun createParams(gift: IGift): QYSenderParams {
        return QYSenderParams(gift)
    }

    public fun setQuantity(quantity: Int) {
        this.quantity = quantity
    }

    override fun doSend(params: QYSenderParams, receiver: BaseUserInfoEntity) {
        // A receiver without a positive user id is never sent to; only a toast is shown and the
        // callback is not called.
        if (receiver.userId <= 0) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected)
        } else {
            updateGift(params.gift, receiver)
            orderSourceProvider?.let {
                // OrderSource.sourceCode is shared global state, written before the request is
                // built; with no provider the previous value is left as it was.
                OrderSource.sourceCode = orderSourceProvider.orderSource
            }
            ZANetwork.getRequestManager().request(
                    SenderUtils.sendGift(params.gift, receiver.userId,
                            senderId, groupID, params.count, params.giftCount,
                            getLastUpdateTime(), quantity, params.comboIndex)
            )
                    .callback(object : ZANetworkCallback<ZAResponse<SendGiftResult>>() {
                        override fun onSuccess(response: ZAResponse<SendGiftResult>) {
                            callback?.onSuccess(this@ComboSender, params, receiver, response.data)
                        }

                        override fun onError(error: Throwable?) {
                            callback?.onError(null, null)
                        }

                        override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                            callback?.onError(errorCode, errorMessage)
                        }
                    })
        }
    }
}
