// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the SDK-internal outcome of switching to mobile data.
package com.chuanglan.shanyan_sdk.listener;

public interface SwitchNetworkCallbacks {
    void onSwitchSuccess(int process, int innerCode, String resultJson, String innerDesc, int serviceType,
                         long callStartTime, long processStartTime, long startTime);

    void onSwitchFailure(int process, int innerCode, String resultJson, String innerDesc, int serviceType,
                         long callStartTime, long processStartTime, long startTime);
}
