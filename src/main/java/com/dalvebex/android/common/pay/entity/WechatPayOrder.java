/*
 * WeChat create-order payload. All seven string fields are copied one-to-one into
 * WechatPay.Builder, and getEqualityFields returns an empty array.
 */
package com.dalvebex.android.common.pay.entity;

import com.talreren.network.entity.BaseEntity;

public class WechatPayOrder extends BaseEntity {

    public String appid; // 应用 APPID
    public String partnerid; // 商户号
    public String prepayid; // 预支付交易会话 ID
    public String packageValue;
    public String noncestr; // 随机字符串
    public String timestamp; // 时间戳
    public String sign; // 签名

    @Override
    public String[] getEqualityFields() {
        return new String[0];
    }
}
