// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the answer to a token request (1000 = the carrier token is in the JSON).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
