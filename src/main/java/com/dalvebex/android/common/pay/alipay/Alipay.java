/*
 * Runs one Alipay payment. Builder collects the activity, order string and listener. pay() calls
 * PayTask.payV2 on a new thread and posts the returned map to a main-looper handler. The handler
 * logs the result and maps resultStatus to a listener call.
 */
package com.dalvebex.android.common.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dalvebex.android.common.framework.datasystem.DataSystem;
import com.talreren.log.LogUtils;

import java.util.Map;

public class Alipay {
    public Activity activity;
    public String orderInfo;
    public OnAlipayListener listener;

    private Alipay(Builder builder) {
        activity = builder.activity;
        orderInfo = builder.orderInfo;
        listener = builder.listener;
    }

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though payV2 runs
     * on a worker thread.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String logMessage = "Alipay onPayFinish ==> payResult: " + payResult.toString();
            DataSystem.createBuilder("common")
                    .setLevel(4)
                    .log(logMessage);
            LogUtils.debug("Alipay", logMessage);
            // Compared with TextUtils.equals, so a null status matches neither code and is passed
            // to onFailure as null.
            String resultStatus = payResult.getResultStatus();

            payResult.getResult();

            payResult.getMemo();

            // Without a listener the result is still logged, but nobody is notified.
            if (listener == null) {
                return;
            }
            if (TextUtils.equals(resultStatus, "9000")) {
                // 支付成功
                listener.onSuccess();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                // 取消
                listener.onCancel();
            } else {
                listener.onFailure(resultStatus);
            }
        }
    };

    public final String getOrderInfo() {
        return orderInfo;
    }

    /**
     * payV2 returns its result map synchronously, so it runs on a fresh thread, and the map
     * travels back to the handler in msg.obj. Each call starts its own thread and its own payment.
     */
    public void pay() {
        final String orderInfo = getOrderInfo();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    public interface OnAlipayListener {
        void onFailure(String topStatus);

        void onSuccess();

        void onCancel();
    }

    /**
     * Performs no validation; a null order string or listener is passed through unchanged.
     */
    public static final class Builder {
        public Activity activity;
        public String orderInfo;
        public OnAlipayListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
            return this;
        }

        public Builder setListener(OnAlipayListener listener) {
            this.listener = listener;
            return this;
        }

        public Alipay build() {
            return new Alipay(this);
        }
    }

}
