// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android, not served). There is no Alipay client or
// server here: a payment answers unpaid (resultStatus "6001", the user left the payment) unless a test's own call
// to setNextResult(...) has set the answer of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String nextStatus;

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Sets the resultStatus that the next payV2 answers with (e.g. "9000" paid); used once. */
    public static synchronized void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
