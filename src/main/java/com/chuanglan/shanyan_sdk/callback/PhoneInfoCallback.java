/*
 * Handles the result of a phone-number prefetch by storing the outcome in SdkState and, through
 * SpUtils, in stored preferences. It then delivers the result to getPhoneInfo listeners, or moves
 * on to carrier authorization when serviceType is 4 or a login is waiting in SdkState.isGetToken.
 * On success, sendAuthRequest picks the authorization type from SdkState.operatorType and stored
 * settings; on failure, a waiting login is failed with the same message. The caller's start times
 * become elapsed durations before dispatch.
 */
package com.chuanglan.shanyan_sdk.callback;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoCallbacks;
import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;
import com.chuanglan.shanyan_sdk.tool.StatisticsReporter;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils2;
import com.chuanglan.shanyan_sdk.utils.LogUtils2;
import com.chuanglan.shanyan_sdk.utils.ProcessUtils;
import com.chuanglan.shanyan_sdk.utils.ResultMessages;
import com.chuanglan.shanyan_sdk.utils.SpUtils;
import com.sdk.base.api.ToolUtils;

/**
 * 取号结果回调
 */
public class PhoneInfoCallback implements GetPhoneInfoCallbacks {
    public Context context;

    public PhoneInfoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onGetPhoneInfoSuccess(int process, int innerCode, String resultJson, String innerDesc, int serviceType, long callStartTime, long processStartTime, long startTime) {
        try {
            ProcessUtils.checkProcessName();
            LogUtils2.info("ProcessShanYanLogger", "getPhoneInfoSuccessed innerCode",
                    innerCode, "processName", serviceType, "isGetToken", SdkState.isGetToken.get(), "msg", resultJson);
            SdkState.preInitState.set(SdkState.SUCCESS);
            SpUtils.putValue(context, "preInitStatus", true);
            SpUtils.putValue(context, "preResult", true);

            // The current SIM serial and operator are stored with the success state, before any
            // result is dispatched.
            SpUtils.putValue(context, "SIMSerial", DeviceUtils2.getSimSerial(context));
            SpUtils.putValue(context, "SIMOperator", DeviceUtils2.getSimOperator(context));
            String desc = ResultMessages.getResultMessage(innerCode, innerDesc, resultJson, context);
            long timeSent = SystemClock.uptimeMillis() - startTime;
            long calls = SystemClock.uptimeMillis() - processStartTime;
            // serviceType 4, the value loginAuth uses, skips the getPhoneInfo listeners: it only
            // reports statistics and always continues to sendAuthRequest.
            if (serviceType != 4) {
                // getAndSet(false) reads and clears the flag in one step, so a login waiting on
                // this prefetch starts authorization once; authorization begins before the
                // phone-info listeners are told.
                if (SdkState.isGetToken.getAndSet(false)) {
                    sendAuthRequest(callStartTime, processStartTime, startTime);
                }
                CallbackDispatcher.getInstance().notifyPhoneInfoResult(process, innerCode, desc, innerDesc,
                        SdkState.operatorType, serviceType, 2, SdkState.SUCCESS, callStartTime, calls, timeSent);
            } else {
                StatisticsReporter.getInstance().report(process, innerCode, desc, innerDesc,
                        SdkState.operatorType, serviceType, 2, SdkState.SUCCESS, callStartTime, calls, timeSent, false, 1);
                sendAuthRequest(callStartTime, processStartTime, startTime);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "getPhoneInfoSuccessed Exception", e);
        }
    }

    @Override
    public void onGetPhoneInfoFailure(int process, int innerCode, String resultJson, String innerDesc, int serviceType, String mobileOperator, long callStartTime, long processStartTime, long startTime) {
        try {
            ProcessUtils.checkProcessName();
            LogUtils2.info("ProcessShanYanLogger", "getPhoneInfoFailed innerCode",
                    innerCode, "processName", serviceType, "isGetToken", SdkState.isGetToken.get(), "innerDesc",
                    innerDesc);

            SpUtils.putValue(context, "preInitStatus", false);
            SdkState.preInitState.set(SdkState.FAILURE);
            String desc = ResultMessages.getResultMessage(innerCode, innerDesc, resultJson, mobileOperator);
            long timeSent = SystemClock.uptimeMillis() - startTime;
            long calls = SystemClock.uptimeMillis() - processStartTime;
            // Wait time in seconds, defaulting to 3 when none is stored; with 3, timeend becomes
            // the current wall-clock time plus 3000 ms.
            long preFailFlag = SpUtils.getValue(context, "preFailFlag", 3L);
            // A failure whose innerDesc is "cache" leaves the stored timeend untouched.
            if (!"cache".equals(innerDesc)) {
                SpUtils.putValue(context, "timeend", System.currentTimeMillis() + preFailFlag * 1000);
            }
            if (serviceType != 4) {
                // A login waiting on this prefetch is failed as well, reported with processType 4,
                // before the phone-info listeners hear the failure.
                if (SdkState.isGetToken.getAndSet(false)) {
                    SdkState.authRequestState.set(SdkState.FAILURE);
                    CallbackDispatcher.getInstance().notifyLoginTokenResult(process, innerCode, desc,
                            innerDesc, mobileOperator, 4, 2, SdkState.FAILURE,
                            callStartTime, calls, timeSent);
                }
                CallbackDispatcher.getInstance().notifyPhoneInfoResult(process, innerCode, desc, innerDesc,
                        mobileOperator, serviceType, 2, SdkState.FAILURE, callStartTime, calls, timeSent);
            } else {
                // In the login flow the failure goes straight to the login listeners, and
                // getPhoneInfo listeners are not notified.
                SdkState.authRequestState.set(SdkState.FAILURE);
                CallbackDispatcher.getInstance().notifyLoginTokenResult(process, innerCode, desc, innerDesc,
                        mobileOperator, serviceType, 2, SdkState.FAILURE, callStartTime, calls, timeSent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils2.error("ExceptionShanYanTask", "getPhoneInfoFailed Exception", e);
        }
    }

    /**
     * 成功发起请求
     */
    public final void sendAuthRequest(long processStartTime, long startTime, long time) {
        // Marks authorization as in progress, then forwards the three timing values unchanged, in
        // the order received, to CarrierAuthManager.startAuth.
        SdkState.authRequestState.set(SdkState.REQUESTING);
        // For "CTCC" or "CUCC", the stored last_accessCode is sent as the appId; any other
        // operator type, including null, takes the "CMCC" call.
        if ("CTCC".equals(SdkState.operatorType) || "CUCC".equals(SdkState.operatorType)) {
            String appId = SpUtils.getValue(context, "last_accessCode", "");
            String type;
            String gwAuth = "";

            if ("CTCC".equals(SdkState.operatorType)) {
                // Only this branch reads a stored ctcc_gwAuth; the other branch sends an empty
                // string.
                gwAuth = SpUtils.getValue(context, "ctcc_gwAuth", "");
                type = "3";
            } else {
                // woSwitch defaults to 1 when none is stored, giving type "4"; any other stored
                // value clears the ToolUtils cache and uses type "2".
                if (1 == SpUtils.getValue(context, "woSwitch", 1)) {
                    type = "4";
                }else {
                    ToolUtils.clearCache(context);
                    type = "2";
                }
            }
            CarrierAuthManager.getInstance().startAuth(type, SdkState.operatorType, appId, gwAuth, processStartTime, startTime, time);
        } else {
            CarrierAuthManager.getInstance().startAuth("CMCC", processStartTime, startTime, time);
        }
    }
}
