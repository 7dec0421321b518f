/*
 * Builds a WeChat payment request and hands it to the WeChat SDK. Callers fill a Builder with the
 * order parameters and call build(), which copies every field into a new WechatPay through the
 * Builder's static getters. pay() then creates an IWXAPI for the stored Activity and app id. It
 * checks whether WeChat is installed and recent enough, and shows a toast for either problem. The
 * checks do not stop the request: it is still assembled into a PayReq and passed to sendReq.
 */
package com.dalvebex.android.common.pay.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talreren.base.util.ToastUtils;

public class WechatPay {

    /**
     * Context passed to WXAPIFactory.createWXAPI; it comes only from the Builder constructor.
     */
    public Activity activity;
    public String appId;
    /**
     * 微信支付商户号
     */
    public String partnerId;
    /**
     * 预支付码
     */
    public String prepayId;
    /**
     * 扩展字段 暂填写固定值Sign=WXPay
     */
    public String packageValue;
    /**
     * 随机字符串
     */
    public String nonceStr;
    /**
     * 时间戳
     */
    public String timeStamp;
    /**
     * 签名
     */
    public String sign;

    /**
     * Copies the Builder's values at build time, so later changes to that Builder do not reach an
     * already built instance.
     */
    private WechatPay(Builder builder) {
        activity = Builder.getActivity(builder);
        appId = Builder.getAppId(builder);
        partnerId = Builder.getPartnerId(builder);
        prepayId = Builder.getPrepayId(builder);
        packageValue = Builder.getPackageValue(builder);
        nonceStr = Builder.getNonceStr(builder);
        timeStamp = Builder.getTimeStamp(builder);
        sign = Builder.getSign(builder);
    }

    /**
     * 掉起微信进行支付
     */
    public void pay() {
        // A new API object is created on every pay() call, tied to the activity and appId stored
        // at build time.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId);

        if (!wxApi.isWXAppInstalled()) {
            // Toasts use the application context, not the activity, so they do not depend on the
            // activity's lifecycle.
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.download_wx_app);
        } else if (wxApi.getWXAppSupportAPI() < 570425345) {
            // installed WeChat is too old for payment
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.update_wx_app);
        }
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        // TextUtils.isEmpty is true for both null and "", so either falls back to "Sign=WXPay";
        // any other value is sent unchanged.
        request.packageValue = TextUtils.isEmpty(packageValue) ? "Sign=WXPay" : packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        // Sends whatever was set; unset builder fields reach the PayReq as null.
        wxApi.sendReq(request);
    }

    /**
     * Only the activity is required up front; every other field stays null unless its setter is
     * called before build().
     */
    public static final class Builder {
        public Activity activity;
        public String appId;
        /**
         * 微信支付商户号
         */
        public String partnerId;
        /**
         * 预支付码
         */
        public String prepayId;
        /**
         * 扩展字段 暂填写固定值Sign=WXPay
         */
        public String packageValue;
        /**
         * 随机字符串
         */
        public String nonceStr;
        /**
         * 时间戳
         */
        public String timeStamp;
        /**
         * 签名
         */
        public String sign;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Each call returns a new WechatPay holding a snapshot of the current field values.
         */
        public WechatPay build() {
            return new WechatPay(this);
        }

        /**
         * These static accessors are the path the private WechatPay constructor uses to read the
         * Builder's fields.
         */
        public static Activity getActivity(Builder builder) {
            return builder.activity;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getPartnerId(Builder builder) {
            return builder.partnerId;
        }

        public static String getPrepayId(Builder builder) {
            return builder.prepayId;
        }

        public static String getPackageValue(Builder builder) {
            return builder.packageValue;
        }

        public static String getNonceStr(Builder builder) {
            return builder.nonceStr;
        }

        public static String getTimeStamp(Builder builder) {
            return builder.timeStamp;
        }

        public static String getSign(Builder builder) {
            return builder.sign;
        }

        /**
         * Setters return this so calls can be chained, for example new
         * Builder(a).setAppId(id).setSign(s).build().
         */
        public Builder setAppId(String appid) {
            this.appId = appid;
            return this;
        }

        public Builder setNonceStr(String noncestr) {
            this.nonceStr = noncestr;
            return this;
        }

        public Builder setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }


        public Builder setPartnerId(String partnerid) {
            this.partnerId = partnerid;
            return this;
        }

        public Builder setPrepayId(String prepayid) {
            this.prepayId = prepayid;
            return this;
        }

        public Builder setSign(String sign) {
            this.sign = sign;
            return this;
        }

        public Builder setTimeStamp(String timestamp) {
            this.timeStamp = timestamp;
            return this;
        }
    }
}
