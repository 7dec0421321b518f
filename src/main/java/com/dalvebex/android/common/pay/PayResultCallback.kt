/*
 * Turns a PayManager outcome into feedback for the user, reading the manager's activity and
 * payType at call time. Cancel and failure hide the soft keyboard and show a toast, and success
 * sends a broadcast chosen by payType.
 */
package com.dalvebex.android.common.pay

import android.text.TextUtils
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.R
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils

class PayResultCallback(private val payManager: PayManager) : PayManager.PayCallback {

    override fun onCancel() {
        SoftInputManager.hideSoftInput(payManager.activity)
        ToastUtils.showToast(payManager.activity, R.string.canceled_pay_tip)
    }

    override fun onSuccess() {
        // Pay types other than 1 and 2 send no broadcast.
        when (payManager.payType) {
            1 -> BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "pay_success_vip")
            2 -> BroadcastUtil.sendBroadcast(BaseApplication.getAppContext(), "pay_success_rose")
        }
    }

    override fun onResult(status: String) {
        SoftInputManager.hideSoftInput(payManager.activity)
        // Only the status "8000" gets the reconfirm toast; any other status, including WeChat's
        // empty one, gets pay_failed.
        if (TextUtils.equals(status, "8000")) {
            ToastUtils.showToast(payManager.activity, R.string.order_reconfirm)
        } else {
            ToastUtils.showToast(payManager.activity, R.string.pay_failed)
        }
    }
}
