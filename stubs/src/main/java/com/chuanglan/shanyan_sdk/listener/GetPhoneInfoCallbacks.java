// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the SDK-internal outcome of a carrier number lookup.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoCallbacks {
    void onGetPhoneInfoSuccess(int process, int innerCode, String resultJson, String innerDesc, int serviceType,
                               long callStartTime, long processStartTime, long startTime);

    void onGetPhoneInfoFailure(int process, int innerCode, String resultJson, String innerDesc, int serviceType,
                               String mobileOperator, long callStartTime, long processStartTime, long startTime);
}
