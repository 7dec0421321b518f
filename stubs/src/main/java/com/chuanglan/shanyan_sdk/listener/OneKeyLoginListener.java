// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the answer to a login from the authorization page (1000 = token in the JSON).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
