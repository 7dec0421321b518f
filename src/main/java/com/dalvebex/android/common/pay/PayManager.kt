package com.dalvebex.android.common.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalvebex.android.common.R
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.alipay.Alipay
import com.dalvebex.android.common.pay.entity.AlipayOrder
import com.dalvebex.android.common.pay.entity.WechatPayOrder
import com.dalvebex.android.common.pay.wechat.WechatPay
import com.talreren.base.util.LoadingManager

class PayManager {


    private var callback: PayCallback? = null
    internal var activity: Activity? = null
    /**
     * Defaults to 2, which PayResultCallback maps to the pay_success_rose broadcast; 1 maps to
     * pay_success_vip.
     */
    internal var payType = 2

    private val alipayCallback = object : ZANetworkCallback<ZAResponse<AlipayOrder>>() {
        override fun onStart() {
            // Every exit path (cancel, success, error) hides this loading again.
            LoadingManager.showLoading(activity, R.string.creating_order, false)
        }

        override fun onCancel() {
            LoadingManager.hideLoading(activity)
        }

        override fun onSuccess(response: ZAResponse<AlipayOrder>) {
            LoadingManager.hideLoading(activity)
            val data = response.data
            // With no order data, no payment starts and the callback is never invoked.
            if (data != null) {
                val alipay = Alipay.Builder(activity).setOrderInfo(data.orderInfo).setListener(object : Alipay.OnAlipayListener {
                    override fun onFailure(status: String) {
                        // The status string is forwarded unchanged; PayResultCallback picks its
                        // toast from it.
                        callback?.onResult(status)
                    }

                    override fun onSuccess() {
                        callback?.onSuccess()
                    }

                    override fun onCancel() {
                        callback?.onCancel()
                    }
                }).build()
                alipay.pay()
            }
        }

        override fun showErrorMessage(errorCode: String, errorMessage: String) {
            super.showErrorMessage(errorCode, errorMessage)
            LoadingManager.hideLoading(activity)
        }
    }

    private val wechatPayCallback = object : ZANetworkCallback<ZAResponse<WechatPayOrder>>() {
        override fun onStart() {
            LoadingManager.showLoading(activity, R.string.creating_order, false)
        }

        override fun onCancel() {
            LoadingManager.hideLoading(activity)
        }

        override fun onSuccess(response: ZAResponse<WechatPayOrder>) {
            LoadingManager.hideLoading(activity)
            val data = response.data
            if (data != null) {
                // The WeChat result does not return here; it arrives later through
                // WechatPayCallbackReceiver.
                val wechatPay = WechatPay.Builder(activity).setAppId(data.appid).setPartnerId(data.partnerid).setPrepayId(data.prepayid).setPackageValue(data.packageValue).setNonceStr(data.noncestr).setTimeStamp(data.timestamp).setSign(data.sign).build()
                wechatPay.pay()
            }
        }

        override fun showErrorMessage(string: String?, errorMessage: String) {
            super.showErrorMessage(string, errorMessage)
            LoadingManager.hideLoading(activity)
        }
    }

    interface PayCallback {
        fun onCancel()
        fun onSuccess()
        fun onResult(status: String)
    }

    inner class WechatPayCallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.dalvebex.android.action.wechatPayCallback" == intent.action) {
                // Uses WeChat pay codes: 0 success, -1 error, -2 user cancel. A missing extra
                // defaults to -1 and counts as failure; other codes are ignored.
                val errCode = intent.getIntExtra("errCode", -1)
                when (errCode) {
                    -2 -> callback?.onCancel()
                    -1 -> callback?.onResult("")
                    0 -> callback?.onSuccess()
                    else -> {}
                }
            }
        }
    }

    companion object
}
