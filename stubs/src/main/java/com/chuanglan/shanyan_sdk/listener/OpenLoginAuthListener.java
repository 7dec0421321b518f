// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the answer to opening the authorization page (1000 = opened).
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
