/*
 * Reply data for an SMS code request.
 */
package com.dalvebex.android.login.entity;

import com.dalvebex.android.common.framework.network.ZAResponse;

/**
 * 校验获取秒读短信后的实体
 */

public class CheckSmsEntity extends ZAResponse.Data {
    public boolean isSendSms;
    public String time;
    public String sign;

    // 再次发送控制时间
    public int sendGap;

    /**
     * Seconds until a resend; IdentifyCodePresenter uses it as the countdown length only when it
     * is positive.
     */
    public int getSendGap() {
        return sendGap;
    }
}
