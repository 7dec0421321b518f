/*
 * Send-result callback whose error path hands back the failed message together with a code and
 * text.
 */
package com.dalvebex.android.common.framework.im.callback;

/**
 * 发送消息提供回调接口
 */

public interface OnSendMessageCallback<T> {

    void onSuccess(T retObj);

    void onError(T message, int errCode,String errMsg);
}
