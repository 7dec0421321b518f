/*
 * Receives the outcome of a local-number authentication attempt and records it in
 * SdkState.authState. It then forwards the result to CallbackDispatcher.notifyAuthTokenResult,
 * along with two elapsed times measured on the uptime clock.
 */
package com.chuanglan.shanyan_sdk.callback;

import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.listener.AuthCallbacks;
import com.chuanglan.shanyan_sdk.utils.ResultMessages;

/**
 * 授权鉴权结果回调
 */
public class AuthResultCallback implements AuthCallbacks {
    @Override
    public void onAuthSuccess(int process, int innerCode, String resultJson, String innerDesc, int serviceType, String mobileOperator, long callStartTime, long processStartTime, long startTime) {
        // Both durations use SystemClock.uptimeMillis, so startTime and processStartTime must come
        // from that same clock; for example, startTime 5000 with the clock at 5300 gives timeSent
        // 300 ms.
        long timeSent = SystemClock.uptimeMillis() - startTime;
        long calls = SystemClock.uptimeMillis() - processStartTime;
        SdkState.authState.set(SdkState.SUCCESS);
        // The two elapsed durations go in the last two positions, after the caller's
        // callStartTime, and 11 is passed as the result value.
        CallbackDispatcher.getInstance().notifyAuthTokenResult(process, innerCode, resultJson, innerDesc, mobileOperator, serviceType, 11,
                SdkState.SUCCESS, callStartTime, calls, timeSent);
    }

    @Override
    public void onAuthFailure(int process, int innerCode, String resultJson, String innerDesc, int serviceType, String mobileOperator, long callStartTime, long processStartTime, long startTime) {
        // Unlike the success path, listeners here receive this mapped message in place of the raw
        // resultJson.
        String desc = ResultMessages.getResultMessage(innerCode, innerDesc, resultJson);
        long timeSent = SystemClock.uptimeMillis() - startTime;
        long calls = SystemClock.uptimeMillis() - processStartTime;
        SdkState.authState.set(SdkState.FAILURE);
        CallbackDispatcher.getInstance().notifyAuthTokenResult(process, innerCode, desc, innerDesc, mobileOperator, serviceType, 11,
                SdkState.FAILURE, callStartTime, calls, timeSent);
    }
}
