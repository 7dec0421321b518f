/*
 * Reports the outcome of a network switch to StatisticsReporter and notifies no listener. The two
 * methods differ only in the SUCCESS or FAILURE status they send.
 */
package com.chuanglan.shanyan_sdk.callback;

import android.content.Context;
import android.os.SystemClock;

import com.chuanglan.shanyan_sdk.SdkState;
import com.chuanglan.shanyan_sdk.listener.SwitchNetworkCallbacks;
import com.chuanglan.shanyan_sdk.tool.StatisticsReporter;
import com.chuanglan.shanyan_sdk.utils.DeviceUtils2;

/**
 * 切换网络回调
 */
public class SwitchNetworkCallback implements SwitchNetworkCallbacks {

    public Context context;

    public SwitchNetworkCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSwitchSuccess(int process, int innerCode, String resultJson, String innerDesc, int serviceType, long callStartTime, long processStartTime, long startTime) {
        // The operator is read from the device each time a report is made instead of being taken
        // from the caller.
        String operator = DeviceUtils2.getOperatorType(context);
        // startTime and processStartTime must be uptime readings; a processStartTime of 1000 with
        // the clock at 1800 gives calls 800 ms.
        long timeSent = SystemClock.uptimeMillis() - startTime;
        long calls = SystemClock.uptimeMillis() - processStartTime;
        // Sends result 0 with the add flag false and a count of 1, so each switch yields exactly
        // one report.
        StatisticsReporter.getInstance().report(process, innerCode, resultJson, innerDesc,
                operator, serviceType, 0, SdkState.SUCCESS, callStartTime, calls, timeSent, false, 1);
    }

    @Override
    public void onSwitchFailure(int process, int innerCode, String resultJson, String innerDesc, int serviceType, long callStartTime, long processStartTime, long startTime) {
        // The failure path mirrors onSwitchSuccess step for step, changing only the reported
        // status to FAILURE.
        String operator = DeviceUtils2.getOperatorType(context);
        long timeSent = SystemClock.uptimeMillis() - startTime;
        long calls = SystemClock.uptimeMillis() - processStartTime;
        StatisticsReporter.getInstance().report(process, innerCode, resultJson, innerDesc,
                operator, serviceType, 0, SdkState.FAILURE, callStartTime, calls, timeSent, false, 1);
    }
}
