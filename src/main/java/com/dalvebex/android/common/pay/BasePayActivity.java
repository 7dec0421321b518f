/*
 * Base screen for taking a payment. A subclass calls startPayOrder, which posts a create-order
 * request through PayService and sends the response to one of two callback fields. The Alipay
 * callback passes the returned order string to Alipay and relays the outcome it reports. The
 * WeChat callback builds a WechatPay from the returned fields, and WechatPayCallbackReceiver turns
 * a local broadcast into the same outcomes. Both paths end in the abstract onPaySuccess,
 * onPayFailed or onPayCancelled. The receiver is registered in onCreate and unregistered in
 * onDestroy, so broadcasts reach this activity only between those two calls.
 */
package com.dalvebex.android.common.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.pay.alipay.Alipay;
import com.dalvebex.android.common.pay.entity.AlipayOrder;
import com.dalvebex.android.common.pay.entity.WechatPayOrder;
import com.dalvebex.android.common.pay.service.PayService;
import com.dalvebex.android.common.pay.wechat.WechatPay;
import com.talreren.base.util.LoadingManager;
import com.talreren.im.utils.JsonUtils;
import com.talreren.log.LogUtils;
import com.talreren.network.ZANetwork;

import io.reactivex.Observable;

public abstract class BasePayActivity extends BaseWhiteTitleActivity {

    /**
     * Kept in a field so that onDestroy unregisters the exact instance registered in onCreate; if
     * it is null, unregistering is skipped.
     */
    public BroadcastReceiver payReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered through LocalBroadcastManager, so only broadcasts sent through the same
        // manager inside this app reach it. The action string added here must match the one
        // checked in onReceive.
        payReceiver = new WechatPayCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dalvebex.android.action.wechatPayCallback");
        LocalBroadcastManager.getInstance(this).registerReceiver(payReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a subclass having set payReceiver to null, because unregistering null would not
        // match a registration.
        if (payReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payReceiver);
        }
    }

    /**
     * Outcome hooks shared by both payment paths. onPayFailed receives the Alipay resultStatus, or
     * an empty string from the WeChat receiver.
     */
    public abstract void onPaySuccess();
    public abstract void onPayFailed(String errorCode);
    public abstract void onPayCancelled();

    /**
     * Non-static so that it can call the enclosing activity's outcome hooks. Its private
     * constructor means only this class creates it.
     */
    public class WechatPayCallbackReceiver extends BroadcastReceiver {

        private WechatPayCallbackReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.dalvebex.android.action.wechatPayCallback".equals(action)) {
                // A broadcast without errCode defaults to -1 and is reported as a failure. Any
                // code other than 0, -1 or -2 matches no case, so no hook is called.
                int errCode = intent.getIntExtra("errCode", -1);
                switch (errCode) {
                    case 0: // 支付成功
                        onPaySuccess();
                        break;
                    case -1: // 支付失败
                        onPayFailed("");
                        break;
                    case -2: // 支付取消
                        onPayCancelled();
                        break;
                }
            }
        }
    }

    /**
     * Created with the activity before onCreate runs, and reused for every Alipay order request.
     * onStart shows the creating_order loading indicator, and each of onCancel, onSuccess and
     * showErrorMessage dismisses it.
     */
    public ZANetworkCallback<ZAResponse<AlipayOrder>> alipayOrderCallback =
            new ZANetworkCallback<ZAResponse<AlipayOrder>>() {

                @Override
                public void onStart() {
                    LoadingManager.showLoading(getAlipayStartActivity(BasePayActivity.this), R.string.creating_order, false);
                }

                @Override
                public void onCancel() {
                    LoadingManager.dismissLoading(getAlipayDismissActivity(BasePayActivity.this));
                }

                @Override
                public void onSuccess(ZAResponse<AlipayOrder> response) {
                    // The indicator is dismissed before the null check, so an empty response still
                    // clears it. A null order then ends silently, with no outcome hook called.
                    LoadingManager.dismissLoading(getAlipayFinishActivity(BasePayActivity.this));
                    AlipayOrder order = response.data;
                    if (order == null) {
                        return;
                    }
                    // 调用支付宝支付
                    Alipay alipay = new Alipay.Builder(getAlipayBuilderActivity(BasePayActivity.this))
                            .setOrderInfo(order.orderInfo)
                            .setListener(new Alipay.OnAlipayListener() {
                                @Override
                                public void onFailure(String topStatus) {
                                    onPayFailed(topStatus);
                                }

                                @Override
                                public void onSuccess() {
                                    onPaySuccess();
                                }

                                @Override
                                public void onCancel() {
                                    onPayCancelled();
                                }
                            })
                            .build();
                    // pay() starts the SDK call on a background thread and returns at once. The
                    // listener above fires later on the main looper and maps each Alipay outcome
                    // to the matching hook.
                    alipay.pay();
                }

                @Override
                public void showErrorMessage(String topStatus, String topMessage) {
                    // Runs the base error handling first, then clears the indicator shown in
                    // onStart.
                    super.showErrorMessage(topStatus, topMessage);
                    LoadingManager.dismissLoading(getAlipayErrorActivity(BasePayActivity.this));
                }
            };

    /**
     * The WeChat counterpart of alipayOrderCallback. Here, success only launches the payment and
     * calls no hook.
     */
    public ZANetworkCallback<ZAResponse<WechatPayOrder>> wechatPayOrderCallback =
            new ZANetworkCallback<ZAResponse<WechatPayOrder>>() {

                @Override
                public void onStart() {
                    LoadingManager.showLoading(getWechatStartActivity(BasePayActivity.this), R.string.creating_order, false);
                }

                @Override
                public void onCancel() {
                    LoadingManager.dismissLoading(getWechatFinishActivity(BasePayActivity.this));
                }

                @Override
                public void onSuccess(ZAResponse<WechatPayOrder> response) {
                    // Same order as the Alipay path: the indicator is cleared first, and a null
                    // order returns without calling any hook.
                    LoadingManager.dismissLoading(getWechatSuccessActivity(BasePayActivity.this));
                    WechatPayOrder order = response.data;
                    if (order == null) {
                        return;
                    }
                    // 调用微信支付
                    WechatPay wechatPay = new WechatPay.Builder(getWechatBuilderActivity(BasePayActivity.this))
                            .setAppId(order.appid)
                            .setPartnerId(order.partnerid)
                            .setPrepayId(order.prepayid)
                            .setPackageValue(order.packageValue)
                            .setNonceStr(order.noncestr)
                            .setTimeStamp(order.timestamp)
                            .setSign(order.sign)
                            .build();
                    // In this class the result reaches the hooks only through
                    // WechatPayCallbackReceiver or the debug case in showErrorMessage.
                    wechatPay.pay();
                }

                @Override
                public void showErrorMessage(String topStatus, String topMessage) {
                    super.showErrorMessage(topStatus, topMessage);
                    LoadingManager.dismissLoading(getWechatErrorActivity(BasePayActivity.this));
                    // 状态码 -1301101 在 isDebugMode 下按支付成功处理
                    if (topStatus != null && topStatus.trim().equals("-1301101")) {
                        if (BaseApplication.getInstance().isDebugMode()) onPaySuccess();
                    }
                }
            };

    /**
     * Dispatches on payTypeCode: 7 goes to WeChat, 13 goes to Alipay, and any other code does
     * nothing. OrderSource.sourceCode is logged here and also sent as the source field, so it
     * should be set before this call.
     */
    public void startPayOrder(int payTypeCode, int productId, long targetId, PayExtSource payExtSource) {
        LogUtils.info("支付来源: " + OrderSource.sourceCode);
        switch (payTypeCode) {
            case 7:
                startWechatOrder(productId, targetId, payExtSource);
                break;
            case 13:
                startAlipayOrder(productId, targetId, payExtSource);
                break;
        }
    }

    /**
     * Final, so subclasses cannot change how the request is built. A null payExtSource sends an
     * empty extJson. payTypeCode is fixed at 7 to match the dispatch in startPayOrder. The request
     * goes through a request manager obtained with this activity's lifecycle provider.
     */
    public final void startWechatOrder(int productId, long targetId, PayExtSource payExtSource) {
        String extJson = "";
        if (payExtSource != null) {
            extJson = JsonUtils.toJson(payExtSource);
        }
        Observable<ZAResponse<WechatPayOrder>> createWechatPayOrderObservable = ZANetwork.createService(PayService.class)
                .createWechatPayOrder(productId, 7, targetId, OrderSource.sourceCode, extJson);
        ZANetwork.getRequestManager(this.getLifecycleProvider()).request(createWechatPayOrderObservable)
                .callback(wechatPayOrderCallback);
    }

    /**
     * Mirrors startWechatOrder but sends payTypeCode 13 and delivers the response to
     * alipayOrderCallback.
     */
    public final void startAlipayOrder(int productId, long targetId, PayExtSource payExtSource) {
        String extJson = "";
        if (payExtSource != null) {
            extJson = JsonUtils.toJson(payExtSource);
        }
        Observable<ZAResponse<AlipayOrder>> createAlipayOrderObservable = ZANetwork.createService(PayService.class)
                .createAlipayOrder(productId, 13, targetId, OrderSource.sourceCode, extJson);
        ZANetwork.getRequestManager(this.getLifecycleProvider()).request(createAlipayOrderObservable)
                .callback(alipayOrderCallback);
    }

    /**
     * All ten static get...Activity helpers return basePayActivity.getActivity(). Each callback
     * step calls its own helper, so the Activity used at one step can be changed without affecting
     * the others.
     */
    public static Activity getAlipayFinishActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getAlipayBuilderActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getAlipayDismissActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getWechatStartActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getWechatSuccessActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getWechatErrorActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getWechatBuilderActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getWechatFinishActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getAlipayStartActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }

    public static Activity getAlipayErrorActivity(BasePayActivity basePayActivity) {
        return basePayActivity.getActivity();
    }
}
