/*
 * Sends a gift to a single receiver with one request per doSend, using sender id, group id and
 * quantity set through mutable fields instead of the constructor. It maps results to the callback
 * the same way ComboSender does, but leaves OrderSource untouched and takes comboIndex from the
 * GiftSender base. groupId must be set before doSend, since the !! assertion throws when it is
 * null.
 */
package com.dalvebex.android.gift_impl.sender

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.talreren.base.util.ToastUtils
import com.talreren.gift.sender.GiftSender
import com.talreren.network.ZANetwork

internal class SimpleSender : GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>() {
    var senderId: Long = 0
    var groupId: String? = null
    var quantity = 0

    public override fun doSend(params: QYSenderParams, receiver: BaseUserInfoEntity) {
        // Receivers with a non-positive user id get only a toast and no callback, so the caller
        // hears nothing for them.
        if (receiver.userId <= 0) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected)
            return
        }

        ZANetwork.getRequestManager().request(
                SenderUtils.sendGift(params.gift, receiver.userId, senderId, groupId!!,
                        params.count, params.giftCount, getLastUpdateTime(), quantity, comboIndex))
                .callback(object : ZANetworkCallback<ZAResponse<SendGiftResult>>() {
                    override fun onSuccess(response: ZAResponse<SendGiftResult>) {
                        callback?.onSuccess(this@SimpleSender, params,
                                receiver, response.data)
                    }

                    // Transport failures have no code or message, so onError gets two nulls;
                    // server errors pass theirs through.
                    override fun onError(error: Throwable?) {
                        callback?.onError(null, null)
                    }

                    override fun showErrorMessage(errorCode: String?, errorMessage: String?) {
                        callback?.onError(errorCode, errorMessage)
                    }
                })
    }
}
