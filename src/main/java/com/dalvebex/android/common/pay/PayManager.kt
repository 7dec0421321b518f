/*
 * Runs an in-app payment in three steps: setup stores the pay type and activity, creates a
 * PayResultCallback and registers a local broadcast receiver; pay asks the server for a WeChat or
 * Alipay order; release unregisters the receiver and drops the activity. Both network callbacks
 * show a loading dialog on start and hide it on cancel, success or error, then hand the order to
 * the matching SDK. Alipay reports its outcome through a listener. WeChat's outcome comes back as
 * a broadcast whose errCode the inner receiver maps onto the same PayCallback.
 */
package com.dalvebex.android.common.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.common.pay.service.PayService
import com.talreren.network.ZANetwork
import com.dalvebex.android.common.R
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.pay.alipay.Alipay
import com.dalvebex.android.common.pay.entity.AlipayOrder
import com.dalvebex.android.common.pay.entity.WechatPayOrder
import com.dalvebex.android.common.pay.wechat.WechatPay
import com.talreren.base.util.LoadingManager

class PayManager {


    /**
     * Null until setup, and every result goes through a safe call, so outcomes arriving before
     * setup are dropped.
     */
    private var callback: PayCallback? = null
    /**
     * Read by PayResultCallback for toasts and for hiding the keyboard; null after release.
     */
    internal var activity: Activity? = null
    /**
     * Read by PayResultCallback to choose the success broadcast; stays 2 until setup overwrites
     * it.
     */
    internal var payType = 2

    private val alipayCallback = object : ZANetworkCallback<ZAResponse<AlipayOrder>>() {
        override fun onStart() {
            LoadingManager.showLoading(activity, R.string.creating_order, false)
        }

        override fun onCancel() {
            LoadingManager.hideLoading(activity)
        }

        override fun onSuccess(response: ZAResponse<AlipayOrder>) {
            LoadingManager.hideLoading(activity)
            val data = response.data
            // A response without data ends here: the loading is hidden but no PayCallback method
            // is called.
            if (data != null) {
                val alipay = Alipay.Builder(activity).setOrderInfo(data.orderInfo).setListener(object : Alipay.OnAlipayListener {
                    // The Alipay status string reaches onResult unchanged, where PayResultCallback
                    // compares it with "8000".
                    override fun onFailure(status: String) {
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
                // No listener is set here; the WeChat outcome arrives later through
                // wechatPayReceiver.
                val wechatPay = WechatPay.Builder(activity).setAppId(data.appid).setPartnerId(data.partnerid).setPrepayId(data.prepayid).setPackageValue(data.packageValue).setNonceStr(data.noncestr).setTimeStamp(data.timestamp).setSign(data.sign).build()
                wechatPay.pay()
            }
        }

        override fun showErrorMessage(string: String?, errorMessage: String) {
            super.showErrorMessage(string, errorMessage)
            LoadingManager.hideLoading(activity)
        }
    }

    private val wechatPayReceiver = WechatPayCallbackReceiver()

    /**
     * The pay type (1 VIP, 2 roses) decides the success broadcast; WeChat's answer arrives as the
     * local broadcast WXPayEntryActivity sends, until release.
     */
    fun setup(payType: Int, activity: Activity?) {
        this.payType = payType
        this.activity = activity
        callback = PayResultCallback(this)
        activity?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(wechatPayReceiver, IntentFilter("com.dalvebex.android.action.wechatPayCallback"))
        }
    }

    /**
     * Creates the order of the pay type (7 WeChat, 13 Alipay) for the product and hands it to that
     * pay SDK.
     */
    fun pay(payTypeCode: Int, productId: Int, targetId: Long) {
        val service = ZANetwork.createService(PayService::class.java)
        // Any other code sends no request and produces no callback.
        when (payTypeCode) {
            7 -> ZANetwork.getRequestManager().request(service.createWechatPayOrder(productId, 7, targetId, OrderSource.sourceCode, ""))
                    .callback(wechatPayCallback)
            13 -> ZANetwork.getRequestManager().request(service.createAlipayOrder(productId, 13, targetId, OrderSource.sourceCode, ""))
                    .callback(alipayCallback)
        }
    }

    fun release() {
        // Unregisters through the activity kept by setup; if setup received null, nothing was
        // registered and this does nothing.
        activity?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(wechatPayReceiver) }
        activity = null
    }

    /**
     * Receives the outcome from either SDK; onResult carries a failure status, which is empty for
     * WeChat.
     */
    interface PayCallback {
        fun onCancel()
        fun onSuccess()
        fun onResult(status: String)
    }

    inner class WechatPayCallbackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.dalvebex.android.action.wechatPayCallback" == intent.action) {
                // A missing errCode defaults to -1 and counts as a failure, so onResult("") shows
                // pay_failed. Codes other than -2, -1 and 0 are ignored.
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
