// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the SDK-internal outcome of a carrier authentication.
package com.chuanglan.shanyan_sdk.listener;

public interface AuthCallbacks {
    void onAuthSuccess(int process, int innerCode, String resultJson, String innerDesc, int serviceType,
                       String mobileOperator, long callStartTime, long processStartTime, long startTime);

    void onAuthFailure(int process, int innerCode, String resultJson, String innerDesc, int serviceType,
                       String mobileOperator, long callStartTime, long processStartTime, long startTime);
}
