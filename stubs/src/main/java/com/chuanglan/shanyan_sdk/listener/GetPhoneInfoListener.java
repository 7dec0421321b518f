// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the answer to pre-login (1022 = the carrier's masked number is at hand).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
