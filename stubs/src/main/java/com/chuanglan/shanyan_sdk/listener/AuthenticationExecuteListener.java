// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the answer to a local-number authentication.
package com.chuanglan.shanyan_sdk.listener;

public interface AuthenticationExecuteListener {
    void onAuthenticationResult(int code, String result);
}
