// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): its usage reports, which go to the log instead of ChuangLan.
package com.chuanglan.shanyan_sdk.tool;

import android.util.Log;

public class StatisticsReporter {

    private static final StatisticsReporter INSTANCE = new StatisticsReporter();

    public static StatisticsReporter getInstance() {
        return INSTANCE;
    }

    public void report(int process, int innerCode, String resultJson, String innerDesc, String operator,
                       int serviceType, int step, int status, long callStartTime, long calls, long timeSent,
                       boolean repeated, int listenerCount) {
        Log.d("ShanYanReport", process + " " + innerCode + " " + operator + " " + serviceType + " " + status);
    }
}
